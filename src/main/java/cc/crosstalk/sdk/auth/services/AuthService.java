/*
 * Keeps the SDK's login state and anonymous identity in a private SharedPreferences file and wraps
 * AuthNetworkService so that each successful network step is also written there. The file is named
 * after the app's package plus "_ct" and is opened when the object is built, so
 * CrossTalkInit.appContext must already be set by then. A session counts as active when a
 * non-empty "rt" value is stored. User details are cached as the raw WhoAmI JSON under "userJSON"
 * and are posted to CommonStateVM.UserInfo when refreshed. Methods that reach the network block
 * the calling thread.
 */
package cc.crosstalk.sdk.auth.services;

import android.content.Context;
import android.content.SharedPreferences;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.CrossTalkInit;
import cc.crosstalk.sdk.auth.AuthJSONHelper;
import cc.crosstalk.sdk.auth.models.TalkUser;
import cc.crosstalk.sdk.auth.requests.LoginWithEmailRequest;
import cc.crosstalk.sdk.auth.requests.LoginWithUserNameRequest;
import cc.crosstalk.sdk.auth.requests.RegisterRequest;
import cc.crosstalk.sdk.auth.requests.UpdateUserRequest;
import cc.crosstalk.sdk.auth.responses.LoginResponse;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;

/**
 * A class for handling auth related helpers and network requests.
 */
public class AuthService {

    // We're going to use a shared preference file to keep relevant information.
    private final SharedPreferences sharedPref = CrossTalkInit.appContext
            .getSharedPreferences(CrossTalkInit.appContext.getApplicationInfo().packageName + "_ct" , Context.MODE_PRIVATE);

    /**
     * Each AuthService has its own network helper, and through it its own HTTP client.
     */
    private final AuthNetworkService networkService = new AuthNetworkService();

    /**
     * Only the refresh token is checked; a missing or expired JWT still counts as logged in.
     */
    public boolean IsLoggedIn() {
        return !sharedPref
                .getString("rt" , "")
                .isEmpty();
    }

    /**
     * Blank names such as "" or "   " are ignored, but a valid name is stored untrimmed. postValue
     * lets this run from any thread.
     */
    public void UpdateAnonName(String name) {
        if (!name.trim().isEmpty()) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("anonName", name);
            editor.apply();
            CrossTalkInit.AllSystemsGo.postValue(true);
        }
    }

    /**
     * Falls back to "Anon" until a name has been saved.
     */
    public String GetAnonName() {
        return sharedPref.getString("anonName" , "Anon");
    }

    /**
     * Creates a random UUID on first use and stores it. apply() updates the in-memory preferences
     * at once, so later calls return the same ID even before the disk write finishes.
     */
    public String GetAnonID() {
        String anonID = sharedPref.getString("anonID" , "");
        if(anonID.isEmpty()) {
            SharedPreferences.Editor editor = sharedPref.edit();
            anonID = UUID.randomUUID().toString();
            editor.putString("anonID" , anonID);
            editor.apply();
        }
        return anonID;
    }


    // This is used to clear the JWT, RT, EmailConfirmed and cached user JSON items.
    public void removeAuthTokens() {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove("jwt");
        editor.remove("rt");
        editor.remove("emailConfirmed");
        editor.remove("userJSON");
        editor.apply();
    }

    /**
     * All three values go in one editor and one apply(), so readers never see a new JWT paired
     * with an old refresh token.
     */
    public void saveTokens(String jwt, String rt , Boolean emailConfirmed) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("jwt", jwt);
        editor.putString("rt", rt);
        editor.putBoolean("emailConfirmed", emailConfirmed);
        editor.apply();
    }

    public void saveTokens(LoginResponse loginResponse) {
        saveTokens(
                loginResponse.getJwt() ,
                loginResponse.getRefreshToken() ,
                loginResponse.isEmailConfirmed()
        );
    }

    /**
     * Stores the tokens right after the request, so IsLoggedIn becomes true as soon as this
     * returns with a response.
     */
    public LoginResponse LoginWithEmail(LoginWithEmailRequest loginWithEmailRequest) throws JSONException {
        LoginResponse loginResponse = this.networkService.LoginWithEmail(loginWithEmailRequest);
        saveTokens(loginResponse);
        return loginResponse;
    }

    public LoginResponse LoginWithUserName(LoginWithUserNameRequest loginWithUserNameRequest) throws JSONException {
        LoginResponse loginResponse = this.networkService.LoginWithUserName(loginWithUserNameRequest);
        saveTokens(loginResponse);
        return loginResponse;
    }

    public LoginResponse SignUp(RegisterRequest registerRequest) throws JSONException {
        LoginResponse loginResponse = this.networkService.Register(registerRequest);
        saveTokens(loginResponse);
        return loginResponse;
    }

    /**
     * Returns null without a request when no refresh token is stored. Only the JWT and email flag
     * come from the reply; the stored refresh token is kept and saved again. If the refresh call
     * returns null, the resulting exception is caught and null is returned.
     */
    public LoginResponse GetAndUpdateRefreshToken() {
        try {
            String refreshToken = sharedPref.getString("rt", "");
            if (!refreshToken.isEmpty()) {
                LoginResponse refreshResponse = this.networkService.RefreshRT(refreshToken);
                LoginResponse loginResponse = new LoginResponse(refreshResponse.getJwt() , refreshToken , refreshResponse.isEmailConfirmed());
                saveTokens(loginResponse);
                return loginResponse;
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Raw WhoAmI JSON is stored so GetUserInfo can rebuild the user later without a network call.
     */
    public void saveUserInfoJSON(String whoAmIJSON) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("userJSON", whoAmIJSON);
        editor.apply();
    }

    /**
     * Served from the "userJSON" cache when that key exists, otherwise fetched and cached.
     * removeAuthTokens clears the cache, which forces the next call to fetch; so does a cache that
     * fails to parse.
     */
    public TalkUser GetUserInfo() {
        boolean keyExists = sharedPref.contains("userJSON");
        try {
            if(keyExists) {
                return AuthJSONHelper.JSONToTalkUser(sharedPref.getString("userJSON", ""));
            } else {
                String whoAmIJSON = this.networkService.WhoAmIJSON(sharedPref.getString("jwt", ""));
                saveUserInfoJSON(whoAmIJSON);
                return AuthJSONHelper.JSONToTalkUser(whoAmIJSON);
            }
        } catch (Exception ignored) {
            // Dropping the entry makes the next call fetch fresh data instead of failing on the
            // same cached text again.
            sharedPref.edit().remove("userJSON").apply();
        }
        return null;
    }

    /**
     * Always fetches fresh, ignoring any cache, then stores the JSON, publishes the user and
     * signals AllSystemsGo. Any failure skips the remaining steps without telling the caller.
     */
    public void UpdateUserInfo() {
        try {
            String whoAmIJSON = this.networkService.WhoAmIJSON(sharedPref.getString("jwt", ""));
            saveUserInfoJSON(whoAmIJSON);
            CommonStateVM.UserInfo.postValue(AuthJSONHelper.JSONToTalkUser(whoAmIJSON));
            CrossTalkInit.AllSystemsGo.postValue(true);
        } catch (Exception ignored) {}
    }

    /**
     * Any exception becomes false, for example one raised while building the Authorization header.
     */
    public boolean UpdateUserProfilePicture(File imgFile) {
        try {
            return this.networkService.UpdateUserProfilePicture(imgFile);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Passes the network helper's answer straight through, so a failed request also reads as false
     * here.
     */
    public boolean IsEmailAlreadyRegistered(String email) {
        return this.networkService.IsEmailAlreadyRegistered(email);
    }

    /**
     * Turns the JSONException from building the request into false, so callers only see a boolean.
     */
    public boolean UpdateUserInfo(UpdateUserRequest updateUserRequest) {
        try {
            return this.networkService.UpdateUserInfo(updateUserRequest);
        } catch (Exception ignored) {
            return false;
        }
    }
}
