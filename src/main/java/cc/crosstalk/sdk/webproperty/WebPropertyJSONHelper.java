/*
 * Builds PublicSettings from the AllowAnonChat and AllowImageChat values of a JSON body. It
 * returns null when parsing fails or when either key is missing or cannot be read as a boolean.
 */
package cc.crosstalk.sdk.webproperty;

import cc.crosstalk.sdk.webproperty.models.PublicSettings;

import org.json.JSONObject;

public class WebPropertyJSONHelper {

    public static PublicSettings JSONToPublicSettings(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return new PublicSettings(jsonObject.getBoolean("AllowAnonChat"), jsonObject.getBoolean("AllowImageChat"));
        } catch (Exception e) {
        }
        return null;
    }

}
