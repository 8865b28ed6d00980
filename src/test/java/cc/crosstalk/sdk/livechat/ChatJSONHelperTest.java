/*
 * Checks ChatJSONHelper.JSONToChatMessage against one base message. Each case takes a fresh copy
 * from message() and changes or removes a single key, so it differs from the valid message in one
 * way only.
 */
package cc.crosstalk.sdk.livechat;

import cc.crosstalk.sdk.common.models.ReportTypes;
import cc.crosstalk.sdk.livechat.models.ChatMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ChatJSONHelperTest {
    /**
     * A new JSONObject is built on each call, so a put or remove in one assertion never carries
     * over into the next.
     */
    private static JSONObject message() throws Exception {
        return new JSONObject("{\"ID\":\"0b0e6c1e-3f55-4b8e-9d59-2f4e2c0f6a11\",\"Message\":\"hi\",\"AdminMessage\":\"\",\"UserName\":\"bob\","
                + "\"UserNum\":2,\"DisplayName\":\"Bob\",\"ProfilePictureURI\":\"\",\"AvatarURI\":\"anon.png\",\"MediaURI\":\"\","
                + "\"SentTime\":1700000000,\"HasMedia\":false,\"SelfEmoji\":\"\",\"IsSelfMessage\":false,\"SelfReportIfAny\":null,"
                + "\"Emojis\":[{\"emoji\":\"👍\",\"count\":2},{\"emoji\":\"😀\"},\"junk\"]}");
    }

    @Test
    public void malformedEmojiEntriesAreSkippedAndTheReportIndexIsMapped() throws Exception {
        ChatMessage plain = ChatJSONHelper.JSONToChatMessage(message());
        assertNull(plain.getSelfReportIfAny());
        // Of the three Emojis entries, only the one with both emoji and a count of 2 survives. The
        // entry without a count and the bare string are dropped, which leaves a size of 1.
        assertEquals(1, plain.getEmojis().size());
        assertEquals(2, plain.getEmojis().get(0).getCount());
        // A report index of 1 maps to ReportTypes.Nudity, while a null index leaves the field
        // null.
        assertEquals(ReportTypes.Nudity, ChatJSONHelper.JSONToChatMessage(message().put("SelfReportIfAny", 1)).getSelfReportIfAny());
    }

    @Test
    public void malformedMessagesGiveNull() throws Exception {
        assertNull(ChatJSONHelper.JSONToChatMessage(message().put("ID", "not-a-uuid")));
        JSONObject noTime = message();
        noTime.remove("SentTime");
        assertNull(ChatJSONHelper.JSONToChatMessage(noTime));
        // An out-of-range index such as 9 does not just leave the report empty: the whole message
        // comes back null.
        assertNull(ChatJSONHelper.JSONToChatMessage(message().put("SelfReportIfAny", 9)));
        // The String overload returns null for unparseable text instead of throwing.
        assertNull(ChatJSONHelper.JSONToChatMessage("{not json"));
    }
}
