/*
 * Public entry point that delegates to the package-private network service. It blocks the calling
 * thread during the request and returns null in the same cases.
 */
package cc.crosstalk.sdk.webproperty.services;

import cc.crosstalk.sdk.webproperty.models.PublicSettings;

public class WebPropertyService {

    private final WebPropertyNetworkService networkService;

    public WebPropertyService() {
        this.networkService = new WebPropertyNetworkService();
    }

    public PublicSettings GetWebPropertyPublicSettings() {
        return this.networkService.GetWebPropertyPublicSettings();
    }

}
