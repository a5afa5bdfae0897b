// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.bytedance.sdk.open.aweme;

import android.content.Context;

import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.share.Share;

/**
 * Makes the API for the TikTok app chosen by init's client key. Without the SDK the TikTok app
 * can't be handed anything, so every share answers false and nothing is sent.
 */
public class TikTokOpenApiFactory {
    private TikTokOpenApiFactory() {
    }

    public static void init(TikTokOpenConfig config) {
    }

    public static TiktokOpenApi create(Context context) {
        return create(context, 0);
    }

    /** target 1 is the China app, 0 the global one. */
    public static TiktokOpenApi create(Context context, int target) {
        return new TiktokOpenApi() {
            @Override
            public boolean share(Share.Request request) {
                return false;
            }
        };
    }
}
