/*
 * Parses a JSON object string into a TalkUser from nine named keys, with UserNum read as an int; a
 * missing key or malformed text throws JSONException to the caller.
 */
package cc.crosstalk.sdk.auth;

import cc.crosstalk.sdk.auth.models.TalkUser;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthJSONHelper {
    public static TalkUser JSONToTalkUser(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        return new TalkUser(jsonObject.getString("UserID"),jsonObject.getString("Firstname"),jsonObject.getString("Lastname"),jsonObject.getString("UserName"),jsonObject.getInt("UserNum"),jsonObject.getString("DisplayName"),jsonObject.getString("PrimaryImageURI"),jsonObject.getString("PrimaryImageURL"),jsonObject.getString("Email"));
    }
}
