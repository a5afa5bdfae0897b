// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.bytedance.sdk.open.aweme;

/** The client key the app was registered with for one TikTok app. */
public class TikTokOpenConfig {
    private final String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
