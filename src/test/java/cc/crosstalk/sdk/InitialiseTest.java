/*
 * Signs up directly through AuthService before the app starts, so tokens are already stored. It
 * then launches the app and checks that startup keeps the login, replaces the JWT, loads the
 * user's info and fetches property settings that allow anonymous and image chat.
 */
package cc.crosstalk.sdk;

import cc.crosstalk.sdk.auth.requests.RegisterRequest;
import cc.crosstalk.sdk.auth.services.AuthService;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitialiseTest {
    @Test
    public void initialiseRestoresTheLoginAndFetchesThePublicSettings() throws Exception {
        // an earlier session of the app left its tokens
        CrossTalkInit.appContext = RuntimeEnvironment.getApplication();
        // The context is set by hand because AuthService is used here before the app is launched.
        String jwt = new AuthService().SignUp(new RegisterRequest("restored", "restored@example.com", "password1", "Restored")).getJwt();

        TestApp.launch();
        TestApp.until(() -> Boolean.TRUE.equals(MainActivity.ChatInitialised.getValue()));
        assertTrue(CommonStateVM.IsLoggedIn());
        // A different JWT shows that startup refreshed the token instead of reusing the stored
        // one.
        assertNotEquals(jwt, CommonStateVM.AuthStateLiveData.getValue().getJwt());
        TestApp.until(() -> CommonStateVM.UserInfo.getValue() != null);
        assertEquals("restored", CommonStateVM.UserInfo.getValue().getUserName());
        assertTrue(CommonStateVM.WebPropertySettings.getValue().getAllowAnonChat());
        assertTrue(CommonStateVM.WebPropertySettings.getValue().getAllowImageChat());
    }
}
