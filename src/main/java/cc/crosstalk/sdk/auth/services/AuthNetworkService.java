/*
 * Sends the SDK's authentication calls to fixed HTTPS endpoints through one shared OkHttpClient
 * and maps each reply to a model, a raw string or a boolean. Each request runs synchronously with
 * execute(). Login, register and refresh post a JSON body and read the Token, RT and
 * EmailConfirmed fields into a LoginResponse. The calls that need a session add a Bearer header
 * built from the JWT held in CommonStateVM.AuthStateLiveData, or from a JWT passed in. Most HTTP
 * and parse failures come back as null or false instead of an exception.
 */
package cc.crosstalk.sdk.auth.services;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.auth.AuthJSONHelper;
import cc.crosstalk.sdk.auth.models.TalkUser;
import cc.crosstalk.sdk.auth.requests.LoginWithEmailRequest;
import cc.crosstalk.sdk.auth.requests.LoginWithUserNameRequest;
import cc.crosstalk.sdk.auth.requests.RegisterRequest;
import cc.crosstalk.sdk.auth.requests.UpdateUserRequest;
import cc.crosstalk.sdk.auth.responses.LoginResponse;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for helping with Auth-related Network Requests. These should be called in background threads!
 */
class AuthNetworkService {

    /**
     * Content type shared by every JSON request body; the charset makes OkHttp encode the body as
     * UTF-8.
     */
    private final static MediaType JSON_TYPE =  MediaType.parse("application/json; charset=utf-8");

    /**
     * A single client for all calls, so they share one connection pool and thread setup instead of
     * building a new client per request.
     */
    private final OkHttpClient httpClient = new OkHttpClient();


    /**
     * Keys are written with the capitalisation the server reads, and the reply is parsed the same
     * way as a login. The declared JSONException can only come from building the request body.
     */
    public LoginResponse Register(RegisterRequest signUpRequest) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Email" , signUpRequest.getEmail());
        json.put("Password" , signUpRequest.getPassword());
        json.put("UserName" , signUpRequest.getUserName());
        json.put("DisplayName" , signUpRequest.getDisplayName());

        Request request = new Request.Builder()
                .url("https://chatsdk.example/api/auth/Register")
                .post(RequestBody.create(json.toString(), JSON_TYPE))
                .build();

        // Try-with-resources closes the response and its body even when parsing throws.
        try (Response response = httpClient.newCall(request).execute()) {
            if(response.isSuccessful()) {
                JSONObject res = new JSONObject(response.body().string());
                return new LoginResponse(
                        res.getString("Token") ,
                        res.getString("RT") ,
                        res.getBoolean("EmailConfirmed")
                );
            }
        } catch (Exception ex) {
        }
        // Reached on any non-2xx status and on any exception, including a reply missing one of the
        // three fields, because the catch takes every Exception.
        return null;
    }

    public LoginResponse LoginWithEmail(LoginWithEmailRequest loginRequest) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Email" , loginRequest.getEmail());
        json.put("Password" , loginRequest.getPassword());

        Request request = new Request.Builder()
                .url("https://chatsdk.example/api/auth/login")
                .post(RequestBody.create(json.toString(), JSON_TYPE))
                .build();

        try (Response response = httpClient.newCall(request).execute()) {
            if(response.isSuccessful()) {
                JSONObject res = new JSONObject(response.body().string());
                return new LoginResponse(
                        res.getString("Token") ,
                        res.getString("RT") ,
                        res.getBoolean("EmailConfirmed")
                );
            }
        } catch (Exception ignored) {}
        // Same null result as Register: a failed status or any caught exception ends here.
        return null;
    }

    /**
     * The user number is sent next to the name, so two accounts can share a user name and still be
     * told apart.
     */
    public LoginResponse LoginWithUserName(LoginWithUserNameRequest loginRequest) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("UserName" , loginRequest.getUserName());
        json.put("UserNum" , loginRequest.getUserNum());
        json.put("Password" , loginRequest.getPassword());

        Request request = new Request.Builder()
                .url("https://chatsdk.example/api/auth/LoginWithUsername")
                .post(RequestBody.create(json.toString(), JSON_TYPE))
                .build();

        // Only IOException is caught here, so a 2xx reply with a malformed or incomplete body
        // throws JSONException to the caller instead of returning null.
        try (Response response = httpClient.newCall(request).execute()) {
            if(response.isSuccessful()) {
                JSONObject res = new JSONObject(response.body().string());
                return new LoginResponse(
                        res.getString("Token") ,
                        res.getString("RT") ,
                        res.getBoolean("EmailConfirmed")
                );
            }
        } catch (IOException ignored) {}
        return null;
    }

    public LoginResponse RefreshRT(String refreshToken) throws JSONException {
        JSONObject json = new JSONObject();
        // The refresh token goes under the key "RTToken", unlike the "RT" key in replies.
        json.put("RTToken" , refreshToken);

        Request request = new Request.Builder()
                .url("https://chatsdk.example/api/auth/Refresh")
                .post(RequestBody.create(json.toString(), JSON_TYPE))
                .build();

        // As in LoginWithUserName, a bad JSON body escapes as JSONException; network errors and
        // non-2xx statuses return null.
        try (Response response = httpClient.newCall(request).execute()) {
            if(response.isSuccessful()) {
                JSONObject res = new JSONObject(response.body().string());
                return new LoginResponse(
                        res.getString("Token") ,
                        res.getString("RT") ,
                        res.getBoolean("EmailConfirmed")
                );
            }
        } catch (IOException ignored) {}
        return null;
    }

    public TalkUser WhoAmI() {
        // Without a session, null is returned without contacting the server.
        if(CommonStateVM.IsLoggedIn()) {
            Request request = new Request.Builder()
                    .url("https://chatsdk.example/api/auth/WhoAmI")
                    .addHeader("Authorization" , "Bearer " + CommonStateVM.AuthStateLiveData.getValue().getJwt())
                    .get()
                    .build();
            try (Response response = httpClient.newCall(request).execute()) {
                if(response.isSuccessful()) {
                    // Parsing is delegated to AuthJSONHelper, and any failure in it is swallowed
                    // into a null result.
                    return AuthJSONHelper.JSONToTalkUser(response.body().string());
                }
            } catch (Exception ignored) {}
        }
        return null;
    }

    /**
     * Same request as WhoAmI, but with the given JWT, which AuthService has just stored (a value
     * posted to AuthStateLiveData may not be set yet), and returns the raw body so AuthService can
     * cache it as JSON.
     */
    public String WhoAmIJSON(String jwt) {
        // The same login check gates this call, so a null here can mean either no session or a
        // failed request.
        if(CommonStateVM.IsLoggedIn()) {
            Request request = new Request.Builder()
                    .url("https://chatsdk.example/api/auth/WhoAmI")
                    .addHeader("Authorization" , "Bearer " + jwt)
                    .get()
                    .build();
            try (Response response = httpClient.newCall(request).execute()) {
                if(response.isSuccessful()) {
                    return response.body().string();
                }
            } catch (Exception ignored) {}
        }
        return null;
    }

    /**
     * Asks the sign-up check endpoint whether this email may register and inverts the answer.
     * OkHttp percent-encodes the value, so characters such as "+" or "@" reach the server intact.
     */
    public boolean IsEmailAlreadyRegistered(String email) {
        // The email is added as an encoded query parameter
        HttpUrl url = HttpUrl.get("https://chatsdk.example/api/auth/CanUserSignUp")
                .newBuilder()
                .addQueryParameter("email" , email)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            if(response.isSuccessful()) {
                // The body is compared case-insensitively: "true" or "TRUE" means the email can
                // still sign up and yields false, while any other body, such as "false", yields
                // true.
                return !response.body().string().equalsIgnoreCase("true");
            }
        } catch (Exception ignored) {}
        // Network errors and non-2xx replies also yield false, the same result as an email that is
        // free to use.
        return false;
    }

    /**
     * Uploads the file as multipart form field "file" under the fixed name "picture.jpeg" and the
     * image/jpeg type, whatever the file's real name.
     */
    public boolean UpdateUserProfilePicture(File file) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file" , "picture.jpeg" ,
                        RequestBody.create(file , MediaType.parse("image/jpeg")))
                .build();
        Request request = new Request.Builder()
                .url("https://chatsdk.example/api/auth/UpdateProfilePicture")
                .addHeader("Authorization", "Bearer " + CommonStateVM.AuthStateLiveData.getValue().getJwt())
                .post(body)
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            // Success means any 2xx status; the body is not read.
            return response.isSuccessful();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Sends only display, first and last name. A false result covers both "not logged in" and
     * "request failed", and the JSONException can only come from building the body.
     */
    public boolean UpdateUserInfo(UpdateUserRequest updateUserRequest) throws JSONException {
        if(CommonStateVM.IsLoggedIn()) {
            JSONObject json = new JSONObject();
            json.put("DisplayName" , updateUserRequest.getDisplayName());
            json.put("FirstName" , updateUserRequest.getFirstName());
            json.put("LastName" , updateUserRequest.getLastName());

            Request request = new Request.Builder()
                    .url("https://chatsdk.example/api/auth/UpdateUserInfo")
                    .addHeader("Authorization" , "Bearer " + CommonStateVM.AuthStateLiveData.getValue().getJwt())
                    .post(RequestBody.create(json.toString(), JSON_TYPE))
                    .build();

            try (Response response = httpClient.newCall(request).execute()) {
                return response.isSuccessful();
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

}
