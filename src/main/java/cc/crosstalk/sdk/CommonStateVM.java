package cc.crosstalk.sdk;

import androidx.lifecycle.MutableLiveData;

import cc.crosstalk.sdk.auth.models.TalkUser;
import cc.crosstalk.sdk.auth.requests.LoginWithEmailRequest;
import cc.crosstalk.sdk.auth.requests.LoginWithUserNameRequest;
import cc.crosstalk.sdk.auth.responses.LoginResponse;
import cc.crosstalk.sdk.auth.services.AuthService;
import cc.crosstalk.sdk.webproperty.models.PublicSettings;
import cc.crosstalk.sdk.webproperty.services.WebPropertyService;

/**
 * Holds SDK-wide auth and settings state. Values are set with postValue, so these methods can run
 * on background threads, as InitialiseAuth and InitialiseWebPropertySettings do.
 */
public class CommonStateVM {

    private static final AuthService authService = new AuthService();
    private static final WebPropertyService webPropertyService = new WebPropertyService();
    /**
     * Starts in the same logged-out shape that Logout posts.
     */
    public static final MutableLiveData<LoginResponse> AuthStateLiveData = new MutableLiveData<>(new LoginResponse("", "",false));
    public static final MutableLiveData<TalkUser> UserInfo = new MutableLiveData<>();
    public static final MutableLiveData<PublicSettings> WebPropertySettings = new MutableLiveData<>(new PublicSettings(false, false));

    public static String GetAnonID(){
        return authService.GetAnonID();
    }

    public static String GetAnonName(){
        return authService.GetAnonName();
    }

    public static void UpdateAnonName(String newName){
        authService.UpdateAnonName(newName);
    }

    public static boolean IsLoggedIn(){
        return authService.IsLoggedIn();
    }

    /**
     * Posting InitialisedAuth again makes CrossTalkInit's observers post AllSystemsGo, which wipes
     * the view models and chat rooms and calls the init listener again. The user is cleared too.
     */
    public static void Logout(){
        authService.removeAuthTokens();
        AuthStateLiveData.postValue(new LoginResponse("", "",false));
        UserInfo.postValue(null);
        CrossTalkInit.InitialisedAuth.postValue(true);
    }

    public static void InitialiseAuth() {
        try {
            // When not logged in, only the flag in finally is posted and the default auth state
            // stays.
            if (authService.IsLoggedIn()){
                LoginResponse loginState = authService.GetAndUpdateRefreshToken();
                if (loginState != null){
                    AuthStateLiveData.postValue(loginState);
                    // UserInfo is set here, after a successful refresh, and cleared by Logout; the
                    // login methods below leave it to the InitialiseAuth that their callers run next.
                    UserInfo.postValue(authService.GetUserInfo());
                }
                else {
                    //Refresh failed, so clear the stored tokens and mark auth as initialised
                    Logout();
                }
            }
        }
        catch (Exception e){
            //Errors are ignored; auth is still marked as initialised below
        }
        finally {
            // Runs even on exception so AllSystemsGo is never held back by auth.
            CrossTalkInit.InitialisedAuth.postValue(true);
        }
    }

    public static void InitialiseWebPropertySettings() {
        try {
            WebPropertySettings.postValue(webPropertyService.GetWebPropertyPublicSettings());
        }
        catch (Exception e){
            //Errors are ignored; the default settings stay in place
        }
        finally {
            CrossTalkInit.InitialisedWP.postValue(true);
        }
    }

    /**
     * Returns true only for a non-null response; exceptions and null both give false.
     */
    public static boolean LoginWithEmail(LoginWithEmailRequest login){
        try {
            LoginResponse loginResponse = authService.LoginWithEmail(login);
            if (loginResponse != null) {
                AuthStateLiveData.postValue(loginResponse);
                return true;
            }
        }
        catch (Exception e){
            //Any failure counts as an unsuccessful login
        }
        return false;
    }

    public static boolean LoginWithUserName(LoginWithUserNameRequest login){
        try {
            LoginResponse loginResponse = authService.LoginWithUserName(login);
            if (loginResponse != null) {
                AuthStateLiveData.postValue(loginResponse);
                return true;
            }
        }
        catch (Exception e){
            //Any failure counts as an unsuccessful login
        }
        return false;
    }

}
