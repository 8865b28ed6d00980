/*
 * Checks the login dialog's user name and number mode. A number that is not numeric and a wrong
 * password both show an error and leave the user logged out, while a zero-padded number logs in. A
 * login whose dialog is dismissed during the request must still write its error. Reflection swaps
 * the HTTP client inside CommonStateVM's AuthService for one that holds requests until released.
 */
package cc.crosstalk.sdk.auth;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.R;
import cc.crosstalk.sdk.auth.services.AuthService;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    /**
     * Clears the error text first, so a wait for non-empty errors sees only this attempt's
     * message.
     */
    private static void tryLogin(View login, String number, String pwd) {
        ((TextView) login.findViewById(R.id.errorsTextView)).setText("");
        ((TextView) login.findViewById(R.id.userNumInput)).setText(number);
        ((TextView) login.findViewById(R.id.upwdInput)).setText(pwd);
        login.findViewById(R.id.loginButton).performClick();
    }

    /**
     * Opens a private field for reading or writing; the name must match the declared field
     * exactly.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void userNumberIsParsedAndAFailureShowsItsMessage() throws Exception {
        MainActivity activity = TestApp.launch();
        TestApp.openChat(activity);
        String name = TestApp.signUp();
        View login = LoginTest.openLogin(activity);
        login.findViewById(R.id.loginWithUsernameButton).performClick();
        ((TextView) login.findViewById(R.id.userNameInput)).setText(name);
        TextView errors = login.findViewById(R.id.errorsTextView);

        // "one" is not a number, and the same message as for bad credentials appears.
        tryLogin(login, "one", "password1");
        TestApp.until(() -> errors.getText().length() > 0);
        assertEquals("Failed to Login, please check your credentials", errors.getText().toString());
        tryLogin(login, "1", "wrong-password");
        TestApp.until(() -> errors.getText().length() > 0);
        assertFalse(CommonStateVM.IsLoggedIn());

        // "0001" is read as the number 1, so it matches the account's number and logs in.
        tryLogin(login, "0001", "password1");
        TestApp.until(CommonStateVM::IsLoggedIn);

        // the dialog left while a slow login runs: its failure still ends without a crash
        View left = LoginTest.openLogin(activity);
        TextView leftErrors = left.findViewById(R.id.errorsTextView);
        CountDownLatch leaving = new CountDownLatch(1);
        // Reads CommonStateVM's static authService, then that instance's networkService.
        Object network = field(AuthService.class, "networkService").get(field(CommonStateVM.class, "authService").get(null));
        // The interceptor holds every request of this client on the latch, so the login is still
        // running when the dialog is dismissed.
        field(network.getClass(), "httpClient").set(network, new OkHttpClient.Builder().addInterceptor(chain -> {
            try { leaving.await(); } catch (InterruptedException e) { throw new IOException(e); }
            return chain.proceed(chain.request());
        }).build());
        left.findViewById(R.id.loginButton).performClick();
        ((DialogFragment) FragmentManager.findFragment(left)).dismissNow();
        leaving.countDown();
        // The failure text still reaches the removed dialog's TextView, which is what shows the
        // login ended without a crash.
        TestApp.until(() -> leftErrors.getText().length() > 0);
    }
}
