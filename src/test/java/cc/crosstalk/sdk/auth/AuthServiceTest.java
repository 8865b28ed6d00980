/*
 * Checks AuthService's stored state. Login depends on a non-empty refresh token, and removing the
 * tokens also clears the cached user info. A blank anonymous name is ignored, and the anonymous
 * name and id persist across instances.
 */
package cc.crosstalk.sdk.auth;

import cc.crosstalk.sdk.CrossTalkInit;
import cc.crosstalk.sdk.auth.services.AuthService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthServiceTest {
    @Before
    public void setUp() {
        // Set before each test, as in the other SDK tests that use AuthService without launching
        // the app.
        CrossTalkInit.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loggedInMeansARefreshTokenIsStoredAndRemovingClearsTheCachedUser() {
        AuthService authService = new AuthService();
        // A JWT with an empty refresh token is not a login.
        authService.saveTokens("jwt", "", true);
        assertFalse(authService.IsLoggedIn());
        authService.saveTokens("jwt", "rt", true);
        authService.saveUserInfoJSON("{}");
        // A fresh instance sees the login, so the tokens were persisted and not only held in
        // memory.
        assertTrue(new AuthService().IsLoggedIn());
        authService.removeAuthTokens();
        assertFalse(authService.IsLoggedIn());
        assertNull(authService.GetUserInfo());
    }

    @Test
    public void anonymousNameIgnoresBlanksAndTheIdStays() {
        AuthService authService = new AuthService();
        // "Anon" is the name returned when none has been saved.
        assertEquals("Anon", authService.GetAnonName());
        // A blank name is ignored; a name with text is stored untrimmed, as the next check shows
        // with " Zawadi ".
        authService.UpdateAnonName("   ");
        assertEquals("Anon", authService.GetAnonName());
        authService.UpdateAnonName(" Zawadi ");
        assertEquals(" Zawadi ", new AuthService().GetAnonName());
        String id = authService.GetAnonID();
        // Once created, the id is the same across instances.
        assertEquals(id, new AuthService().GetAnonID());
    }
}
