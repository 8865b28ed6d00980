/*
 * Fills the sign-up form three times with bad values and checks the helper text on each field
 * layout, and that no login happens. The rules it shows: user name of 4 to 15 characters,
 * non-blank display name, password of at least 8 characters, password and repeat equal, and repeat
 * not empty.
 */
package cc.crosstalk.sdk.auth;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.R;
import cc.crosstalk.sdk.livechat.fragments.ChatFragment;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SignUpRulesTest {
    /**
     * Types all four fields and submits, then calls TestApp.until once before the helper texts are
     * read.
     */
    private static void fill(View form, String userName, String displayName, String pwd, String repeat) {
        ((TextView) form.findViewById(R.id.userNameInput)).setText(userName);
        ((TextView) form.findViewById(R.id.displayNameInput)).setText(displayName);
        ((TextView) form.findViewById(R.id.pwdInput)).setText(pwd);
        ((TextView) form.findViewById(R.id.repeatPwdInput)).setText(repeat);
        form.findViewById(R.id.signupButton).performClick();
        TestApp.until(() -> true);
    }

    /**
     * A layout with no helper text gives null, which is read as "" so a cleared field compares
     * equal to the empty string.
     */
    private static String helper(View form, int layout) {
        CharSequence text = ((TextInputLayout) form.findViewById(layout)).getHelperText();
        return text == null ? "" : text.toString();
    }

    @Test
    public void fieldRulesStopTheSignUpWithTheirMessages() {
        MainActivity activity = TestApp.launch();
        ChatFragment chat = TestApp.openChat(activity);
        chat.getView().findViewById(R.id.accountButton).performClick();
        View form = TestApp.dialog(chat, "signup").getView();

        // "@ab@" has 4 characters yet fails, so the @ signs are not counted and at most 3 remain.
        // "secret" is only 6 characters, but both password fields show the mismatch message.
        fill(form, "@ab@", "  ", "secret", "secrets");
        assertEquals("User Name has to be between 4 and 15 characters", helper(form, R.id.userNameLayout));
        assertEquals("Display Name cannot be empty", helper(form, R.id.displayNameLayout));
        assertEquals("Password and Repeat Password do not match", helper(form, R.id.pwdLayout));
        assertEquals("Password and Repeat Password do not match", helper(form, R.id.repeatPwdLayout));

        // "abcdefghijklmnop" is 16 characters, one over the limit. "seven77" is 7, one short of 8,
        // and since both entries match, the repeat field has no message.
        fill(form, "abcdefghijklmnop", "Amani", "seven77", "seven77");
        assertEquals("User Name has to be between 4 and 15 characters", helper(form, R.id.userNameLayout));
        assertEquals("", helper(form, R.id.displayNameLayout));
        assertEquals("Password should be minimum 8 characters", helper(form, R.id.pwdLayout));
        assertEquals("", helper(form, R.id.repeatPwdLayout));

        // "@amani" passes as "amani", 5 characters. The two empty entries match, yet the password
        // fails on length and the repeat fails on being empty.
        fill(form, "@amani", "Amani", "", "");
        assertEquals("", helper(form, R.id.userNameLayout));
        assertEquals("Password should be minimum 8 characters", helper(form, R.id.pwdLayout));
        assertEquals("Password confirmation cannot be empty", helper(form, R.id.repeatPwdLayout));
        assertFalse(CommonStateVM.IsLoggedIn());
    }
}
