/*
 * Switches the chat's web property while the chat is open. With the send layout visible, the test
 * changes the SDK's WebPropertyUserName and reloads the property settings. It then expects the
 * login layout to appear while the send layout goes GONE.
 */
package cc.crosstalk.sdk.livechat;

import android.view.View;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.CrossTalkInit;
import cc.crosstalk.sdk.R;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginNeededTest {
    @Test
    public void withoutAnonChatTheLoginLayoutReplacesTheSendLayout() {
        MainActivity activity = TestApp.launch();
        View chat = TestApp.openChat(activity).getView();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chatSendLayout).getVisibility());

        // a web property whose settings, in stubs/properties.json, allow no anonymous chat
        CrossTalkInit.WebPropertyUserName = "members-only";
        // The name is changed before this reload, so the settings read are those of the new
        // property.
        CommonStateVM.InitialiseWebPropertySettings();
        TestApp.until(() -> chat.findViewById(R.id.loginLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.findViewById(R.id.chatSendLayout).getVisibility());
    }
}
