/*
 * Each test builds a fresh WebViewHandler and calls one of its methods directly. It then checks
 * the effect from outside the handler, through a new AuthService or through the WebView
 * CookieManager.
 */
package cc.crosstalk.sdk.auth;

import android.webkit.CookieManager;

import cc.crosstalk.sdk.CrossTalkInit;
import cc.crosstalk.sdk.auth.services.AuthService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The calls that the SDK's web login page makes through its JavaScript interface. */
@RunWith(RobolectricTestRunner.class)
public class WebViewHandlerTest {
    @Before
    public void setUp() {
        // Before every test, the SDK's static application context is set to Robolectric's
        // application, so the handler and AuthService run with a context.
        CrossTalkInit.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void saveTokensLogsIn() {
        new WebViewHandler().SaveTokens("jwt", "refresh", true);
        // A separate, new AuthService reports the login, so the saved tokens are reachable beyond
        // the handler instance that wrote them.
        assertTrue(new AuthService().IsLoggedIn());
    }

    @Test
    public void saveUserServesTheUserFromTheCache() {
        new WebViewHandler().SaveUser("{\"UserID\":\"1\",\"Firstname\":\"Ada\",\"Lastname\":\"L\",\"UserName\":\"ada\",\"UserNum\":3,"
                + "\"DisplayName\":\"Ada L\",\"PrimaryImageURI\":\"\",\"PrimaryImageURL\":\"\",\"Email\":\"ada@example.com\"}");
        assertEquals("ada", new AuthService().GetUserInfo().getUserName());
    }

    @Test
    public void logoutClearsTheWebViewsCookies() {
        CookieManager.getInstance().setCookie("https://passport.chatsdk.example", "session=1");
        new WebViewHandler().Logout();
        // The cookie is set before Logout and read after it, and a null read means no cookie is
        // left for that address.
        assertNull(CookieManager.getInstance().getCookie("https://passport.chatsdk.example"));
    }
}
