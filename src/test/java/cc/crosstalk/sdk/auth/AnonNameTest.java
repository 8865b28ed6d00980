/*
 * Sets an anonymous name through the sign-up dialog's anon option. It checks that the name is
 * stored and then shown as "@Kiki" on a message sent once the chat fragment has been replaced and
 * its room is online.
 */
package cc.crosstalk.sdk.auth;

import android.view.View;
import android.widget.TextView;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.R;
import cc.crosstalk.sdk.livechat.fragments.ChatFragment;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnonNameTest {
    @Test
    public void anonymousNameIsSavedAndTheChatUsesIt() {
        MainActivity activity = TestApp.launch();
        ChatFragment chat = TestApp.openChat(activity);
        chat.getView().findViewById(R.id.accountButton).performClick();
        TestApp.dialog(chat, "signup").getView().findViewById(R.id.anonButton).performClick();
        // The anon dialog is a child of the sign-up dialog, hence the nested lookup.
        View anon = TestApp.dialog(TestApp.dialog(chat, "signup"), "anon").getView();
        ((TextView) anon.findViewById(R.id.anonNameEditText)).setText("Kiki");
        anon.findViewById(R.id.saveButton).performClick();
        assertEquals("Kiki", CommonStateVM.GetAnonName());

        // Waits for a chat fragment other than the one opened above, and for its room to report
        // online, before sending.
        TestApp.until(() -> TestApp.chat(activity) != chat && Boolean.TRUE.equals(TestApp.room().IsOnline.getValue()));
        ((TextView) TestApp.chat(activity).getView().findViewById(R.id.messageInput)).setText("named now");
        TestApp.chat(activity).getView().findViewById(R.id.sendButton).performClick();
        // The row is found by its message text, not by its position.
        View row = TestApp.row(activity, m -> m.getMessage().equals("named now"));
        assertEquals("@Kiki", ((TextView) row.findViewById(R.id.username)).getText().toString());
    }
}
