/*
 * Bridge object whose three methods are callable from JavaScript in a WebView: two pass tokens and
 * a user JSON string to the handler's own AuthService, and the third clears all web storage and
 * cookies.
 */
package cc.crosstalk.sdk.auth;

import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebStorage;

import cc.crosstalk.sdk.auth.services.AuthService;

public class WebViewHandler {
    private final AuthService authService;
    public WebViewHandler(){
        this.authService = new AuthService();
    }
    @JavascriptInterface
    public void SaveTokens(String accessToken, String refreshToken, boolean keepSession){
        authService.saveTokens(accessToken,refreshToken,keepSession);
    }

    @JavascriptInterface
    public void SaveUser(String userString){
        try{
            authService.saveUserInfoJSON(userString);
        }catch (Exception ex){

        }
    }

    @JavascriptInterface
    public void Logout(){
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().removeAllCookies(null);
        // Flush writes the cookie removal to persistent storage now rather than later.
        CookieManager.getInstance().flush();
    }
}
