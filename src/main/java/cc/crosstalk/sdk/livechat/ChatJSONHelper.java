/*
 * Converts a chat message in JSON form, given as text or as a parsed object, into a ChatMessage,
 * returning null whenever the data can't be read. Required fields go straight into the ChatMessage
 * constructor; the optional self report and the emoji reaction list are applied afterwards through
 * setters.
 */
package cc.crosstalk.sdk.livechat;

import cc.crosstalk.sdk.common.models.EmojiCount;
import cc.crosstalk.sdk.common.models.ReportTypes;
import cc.crosstalk.sdk.livechat.models.ChatMessage;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatJSONHelper {

    /**
     * Every constructor key and the "Emojis" array are required: a missing key, wrong type or an
     * "ID" that isn't a UUID throws, and the method returns null.
     */
    public static ChatMessage JSONToChatMessage(JSONObject msgObj)
    {
        try {
            ChatMessage chatMessage = new ChatMessage(UUID.fromString(msgObj.getString("ID")),
                    msgObj.getString("Message"), msgObj.getString("AdminMessage"),
                    msgObj.getString("UserName"), msgObj.getInt("UserNum"),
                    msgObj.getString("DisplayName"), msgObj.getString("ProfilePictureURI"),
                    msgObj.getString("AvatarURI"), msgObj.getString("MediaURI"),
                    msgObj.getLong("SentTime"), msgObj.getBoolean("HasMedia"),
                    msgObj.getString("SelfEmoji"), msgObj.getBoolean("IsSelfMessage"));


            // The number is an index into the ReportTypes entries, so 0 picks the first; an index
            // out of range makes the whole result null.
            if(!msgObj.isNull("SelfReportIfAny"))
                chatMessage.setSelfReportIfAny(ReportTypes.getEntries().get(msgObj.getInt("SelfReportIfAny")));

            ArrayList<EmojiCount> emojis = new ArrayList<>();
            JSONArray emojisArray = msgObj.getJSONArray("Emojis");
            for(int i = 0; i < emojisArray.length(); i++)
            {
                // A malformed entry is skipped alone, so an array of three with one bad item
                // yields two counts.
                try {
                    JSONObject emojiObj = emojisArray.getJSONObject(i);
                    emojis.add(new EmojiCount(emojiObj.getString("emoji"), emojiObj.getInt("count")));
                } catch (Exception ex)
                {

                }
            }

            chatMessage.setEmojis(emojis);

            return chatMessage;
        }
        catch (Exception ex)
        {

        }

        return null;
    }

    /**
     * Text that isn't a JSON object also yields null, just like invalid fields.
     */
    public static ChatMessage JSONToChatMessage(String msgString)
    {
        try {
            JSONObject chatMsgObj = new JSONObject(msgString);
            return JSONToChatMessage(chatMsgObj);

        } catch (Exception e) {

        }

        return null;
    }
}
