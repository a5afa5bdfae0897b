// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.bytedance.sdk.open.aweme.api;

import com.bytedance.sdk.open.aweme.share.Share;

public interface TiktokOpenApi {
    /** True when the request was handed to the TikTok app. */
    boolean share(Share.Request request);
}
