/*
 * Follows one message from another user into the room, then checks the room's user count and its
 * shutdown on logout. After the message arrives, the test reads its row's name, handle, time and
 * mention span. It then advances time and waits for the count label, and finally logs out and
 * watches the room's IsOnline value.
 */
package cc.crosstalk.sdk.livechat;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.R;
import cc.crosstalk.sdk.livechat.viewmodels.CrossTalkChatVM;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
    @Test
    public void chatPageConnectsCountsAndShowsOthersMessages() throws Exception {
        MainActivity activity = TestApp.launch();
        View chat = TestApp.openChat(activity).getView();
        // The text handed to send starts with a random UUID, but the row is matched on the text
        // after it, so the shown message leaves that prefix out.
        TestApp.otherPerson("Bob").send(UUID.randomUUID() + "hello @Anon, welcome");
        View row = TestApp.row(activity, m -> m.getMessage().equals("hello @Anon, welcome"));

        assertEquals("Bob", ((TextView) row.findViewById(R.id.displayname)).getText().toString());
        assertEquals("@Bob", ((TextView) row.findViewById(R.id.username)).getText().toString());
        assertEquals("Just now", ((TextView) row.findViewById(R.id.time)).getText().toString());
        Spanned message = (Spanned) ((TextView) row.findViewById(R.id.message)).getText();
        // Only the first ForegroundColorSpan is checked, and its range must cover exactly "@Anon".
        ForegroundColorSpan mention = message.getSpans(0, message.length(), ForegroundColorSpan.class)[0];
        assertEquals("@Anon", message.subSequence(message.getSpanStart(mention), message.getSpanEnd(mention)).toString());

        TestApp.advance(Duration.ofSeconds(3));
        TestApp.until(() -> ((TextView) chat.findViewById(R.id.numUsers)).getText().toString().equals("2 People Here"));

        // a logout drops the room: its socket closes and stays closed
        CrossTalkChatVM dropped = TestApp.room();
        CommonStateVM.Logout();
        TestApp.until(() -> Boolean.FALSE.equals(dropped.IsOnline.getValue()));
        // After a real three-second sleep and another pass through TestApp.until, IsOnline must
        // still be false, so the dropped room did not come back online in that span.
        Thread.sleep(3000);
        TestApp.until(() -> true);
        assertFalse(dropped.IsOnline.getValue());
    }
}
