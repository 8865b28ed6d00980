/*
 * Types a line into the chat input, presses send, and then checks both the input field and the row
 * for the new message.
 */
package cc.crosstalk.sdk.livechat;

import android.view.View;
import android.widget.TextView;

import cc.crosstalk.sdk.R;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SendMessageTest {
    @Test
    public void sentMessageShowsAsOnesOwn() {
        MainActivity activity = TestApp.launch();
        View chat = TestApp.openChat(activity).getView();
        ((TextView) chat.findViewById(R.id.messageInput)).setText("good morning, room");
        chat.findViewById(R.id.sendButton).performClick();
        // The input is already empty right after the click, before the row is looked up.
        assertEquals("", ((TextView) chat.findViewById(R.id.messageInput)).getText().toString());
        View row = TestApp.row(activity, m -> m.getMessage().equals("good morning, room"));
        // A row of one's own message shows the delete button and hides the report button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.deleteButton).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.reportButton).getVisibility());
    }
}
