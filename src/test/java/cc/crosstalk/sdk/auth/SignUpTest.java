/*
 * Signs up through the chat's sign-up dialog and checks that the account logs in with the leading
 * @ stripped from the user name. It then logs out and signs up again with the same email. That
 * must open the login dialog with the email filled in, show a toast and leave the user logged out.
 */
package cc.crosstalk.sdk.auth;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.R;
import cc.crosstalk.sdk.livechat.fragments.ChatFragment;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * Opens a fresh sign-up dialog from the current chat fragment and submits valid values,
     * returning the dialog so callers can find its child login dialog.
     */
    private static Fragment fill(MainActivity activity, String email) {
        ChatFragment chat = TestApp.openChat(activity);
        chat.getView().findViewById(R.id.accountButton).performClick();
        Fragment signUp = TestApp.dialog(chat, "signup");
        View form = signUp.getView();
        ((TextView) form.findViewById(R.id.emailInput)).setText(email);
        ((TextView) form.findViewById(R.id.userNameInput)).setText("@wanjiku");
        ((TextView) form.findViewById(R.id.displayNameInput)).setText("Wanjiku");
        ((TextView) form.findViewById(R.id.pwdInput)).setText("password1");
        ((TextView) form.findViewById(R.id.repeatPwdInput)).setText("password1");
        form.findViewById(R.id.signupButton).performClick();
        return signUp;
    }

    @Test
    public void signUpLogsInAndARegisteredEmailLeadsToLogin() {
        MainActivity activity = TestApp.launch();
        fill(activity, "wanjiku@example.com");
        TestApp.until(() -> CommonStateVM.UserInfo.getValue() != null);
        // Typed as "@wanjiku", stored as "wanjiku".
        assertEquals("wanjiku", CommonStateVM.UserInfo.getValue().getUserName());

        CommonStateVM.Logout();
        // The chat view is also waited for, since fill reads it right away.
        TestApp.until(() -> !CommonStateVM.IsLoggedIn() && TestApp.chat(activity).getView() != null);
        Fragment signUp = fill(activity, "wanjiku@example.com");
        // The login dialog opens as a child of the sign-up dialog just submitted.
        View login = TestApp.dialog(signUp, "login").getView();
        assertEquals("wanjiku@example.com", ((TextView) login.findViewById(R.id.emailInput)).getText().toString());
        assertEquals("This email is already registered, Login instead", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonStateVM.IsLoggedIn());
    }
}
