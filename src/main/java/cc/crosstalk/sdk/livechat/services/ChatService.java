/*
 * Uploads media only when CommonStateVM reports a login. Otherwise it returns an empty string and
 * never calls the network service.
 */
package cc.crosstalk.sdk.livechat.services;

import cc.crosstalk.sdk.CommonStateVM;

import java.io.File;

public class ChatService {
    private final ChatNetworkService networkService;

    public ChatService() {
        networkService = new ChatNetworkService();
    }

    public String UploadMedia(File media) {
        if (!CommonStateVM.IsLoggedIn())
            return "";
        return this.networkService.UploadMedia(media);
    }

}
