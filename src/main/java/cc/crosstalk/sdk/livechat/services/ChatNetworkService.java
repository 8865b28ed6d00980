package cc.crosstalk.sdk.livechat.services;

import cc.crosstalk.sdk.CommonStateVM;
import cc.crosstalk.sdk.common.helpers.FileHelper;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A class for helping with Chat-related Network Requests. These should be called in background threads!
 */
class ChatNetworkService {

    /**
     * One client for all calls of this instance, so OkHttp can reuse its connection pool.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    private final FileHelper fileHelper = new FileHelper();

    /**
     * Sends one multipart part "file" under a random name with the file's own extension, with the
     * JWT held in AuthStateLiveData as a Bearer token. Returns the media name from a 2xx reply, which
     * is then served under api/chat/media/, and "" on another status or any exception.
     */
    public String UploadMedia(File file) {
        String mimeType = fileHelper.getMimeType(file);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file" , fileHelper.getRandomFileName(file) ,
                        RequestBody.create(file , mimeType == null ? null : MediaType.parse(mimeType)))
                .build();
        Request request = new Request.Builder()
                .url("https://chat-service.example/api/chat/media")
                .addHeader("Authorization", "Bearer " + CommonStateVM.AuthStateLiveData.getValue().getJwt())
                .post(body)
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            if(response.isSuccessful()) {
                return response.body().string().trim();
            }
        } catch (Exception ignored) {}
        return "";
    }
}
