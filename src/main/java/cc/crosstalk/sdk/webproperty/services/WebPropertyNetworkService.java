/*
 * Fetches the property's public settings with a blocking GET to the chat backend, keyed by
 * CrossTalkInit.WebPropertyUserName, and hands the body to WebPropertyJSONHelper. It returns null
 * for a non-2xx status, a network failure or a body that cannot be parsed. Because execute()
 * blocks, callers have to run it off the main thread.
 */
package cc.crosstalk.sdk.webproperty.services;

import cc.crosstalk.sdk.CrossTalkInit;
import cc.crosstalk.sdk.webproperty.WebPropertyJSONHelper;
import cc.crosstalk.sdk.webproperty.models.PublicSettings;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class WebPropertyNetworkService {
    private final OkHttpClient httpClient;

    public WebPropertyNetworkService() {
        httpClient = new OkHttpClient.Builder().build();
    }

    public PublicSettings GetWebPropertyPublicSettings() {
        Request req = new Request.Builder()
                .url("https://chat-backend.example/api/property/publicsettings?username=" + CrossTalkInit.WebPropertyUserName)
                .get()
                .build();
        try {
            // Try-with-resources closes the response, and with it the body, on every path,
            // including the early return.
            try (Response res = httpClient.newCall(req).execute()) {
                if (res.isSuccessful()){
                    return WebPropertyJSONHelper.JSONToPublicSettings(res.body().string());
                }
            }
        }
        catch (Exception ignored) {}
        return null;
    }

}
