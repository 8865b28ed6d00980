package cc.crosstalk.sdk.auth;

import android.view.View;
import android.widget.TextView;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.R;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    private static void tryLogin(View login, String number, String pwd) {
        ((TextView) login.findViewById(R.id.errorsTextView)).setText("");
        ((TextView) login.findViewById(R.id.userNumInput)).setText(number);
        ((TextView) login.findViewById(R.id.upwdInput)).setText(pwd);
        login.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void userNumberIsParsedAndAFailureShowsItsMessage() {
        MainActivity activity = TestApp.launch();
        TestApp.openChat(activity);
        String name = TestApp.signUp();
        View login = LoginTest.openLogin(activity);
        login.findViewById(R.id.loginWithUsernameButton).performClick();
        ((TextView) login.findViewById(R.id.userNameInput)).setText(name);
        TextView errors = login.findViewById(R.id.errorsTextView);

        tryLogin(login, "one", "password1");
        TestApp.until(() -> errors.getText().length() > 0);
        assertEquals("Failed to Login, please check your credentials", errors.getText().toString());
        tryLogin(login, "1", "wrong-password");
        TestApp.until(() -> errors.getText().length() > 0);
        assertFalse(CommonStateVM.IsLoggedIn());

        tryLogin(login, "0001", "password1");
        TestApp.until(CommonStateVM::IsLoggedIn);
    }
}
