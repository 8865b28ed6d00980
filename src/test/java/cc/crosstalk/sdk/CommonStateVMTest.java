/*
 * Checks that Logout ends the login and that InitialiseAuth logs out when the stored refresh token
 * is one the server refuses.
 */
package cc.crosstalk.sdk;

import cc.crosstalk.sdk.auth.services.AuthService;

import com.pritetia.thekenyatimes.MainActivity;
import com.pritetia.thekenyatimes.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonStateVMTest {
    @Test
    public void logoutAndARefusedRefreshLeaveTheUserLoggedOut() {
        TestApp.launch();
        TestApp.until(() -> Boolean.TRUE.equals(MainActivity.ChatInitialised.getValue()));
        TestApp.signUp();
        CommonStateVM.Logout();
        assertFalse(CommonStateVM.IsLoggedIn());
        // IsLoggedIn is already false just after Logout, but the stored refresh token is waited on
        // until it is empty.
        TestApp.until(() -> CommonStateVM.AuthStateLiveData.getValue().getRefreshToken().isEmpty());

        new AuthService().saveTokens("jwt", "a-refresh-token-the-server-never-gave", false);
        // Any non-empty stored refresh token counts as logged in until the server has been asked.
        assertTrue(CommonStateVM.IsLoggedIn());
        CommonStateVM.InitialiseAuth();
        // The refusal during InitialiseAuth must clear the login again.
        assertFalse(CommonStateVM.IsLoggedIn());
    }
}
