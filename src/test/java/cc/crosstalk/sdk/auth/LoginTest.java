/*
 * Signs up, then logs in twice through the login dialog: first by email and password, then in user
 * name mode by user name, number and password. Between attempts openLogin waits for the user info,
 * logs out and reaches the login dialog through the sign-up dialog.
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
public class LoginTest {
    /** Once the last login has fetched its user, logs out, then opens the login dialog from the chat page's sign-up dialog. */
    static View openLogin(MainActivity activity) {
        // Waiting for UserInfo ensures the previous login's fetch has finished before logout, so
        // it cannot arrive afterwards.
        TestApp.until(() -> CommonStateVM.UserInfo.getValue() != null);
        CommonStateVM.Logout();
        TestApp.until(() -> !CommonStateVM.IsLoggedIn());
        // TestApp.openChat returns the current chat fragment, which may differ from one opened
        // earlier.
        ChatFragment chat = TestApp.openChat(activity);
        chat.getView().findViewById(R.id.accountButton).performClick();
        TestApp.dialog(chat, "signup").getView().findViewById(R.id.loginButton).performClick();
        // The login dialog is a child of the sign-up dialog, hence the nested lookup.
        return TestApp.dialog(TestApp.dialog(chat, "signup"), "login").getView();
    }

    @Test
    public void logsInByEmailAndByUserNameAndNumber() {
        MainActivity activity = TestApp.launch();
        TestApp.openChat(activity);
        String name = TestApp.signUp();

        View login = openLogin(activity);
        ((TextView) login.findViewById(R.id.emailInput)).setText(name + "@example.com");
        ((TextView) login.findViewById(R.id.pwdInput)).setText("password1");
        // No mode switch is made before this, so the email fields are used.
        login.findViewById(R.id.loginButton).performClick();
        TestApp.until(CommonStateVM::IsLoggedIn);

        login = openLogin(activity);
        login.findViewById(R.id.loginWithUsernameButton).performClick();
        // Called with a condition that is already true, before the new visibility of the user name
        // fields is read.
        TestApp.until(() -> true);
        assertEquals(View.VISIBLE, login.findViewById(R.id.userNameHolder).getVisibility());
        ((TextView) login.findViewById(R.id.userNameInput)).setText(name);
        ((TextView) login.findViewById(R.id.userNumInput)).setText("1");
        ((TextView) login.findViewById(R.id.upwdInput)).setText("password1");
        // Number "1" is the same number shown as "#1" for the signed-up account in the account
        // dialog.
        login.findViewById(R.id.loginButton).performClick();
        TestApp.until(CommonStateVM::IsLoggedIn);
    }
}
