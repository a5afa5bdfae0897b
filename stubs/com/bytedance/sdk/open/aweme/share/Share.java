// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.TikTokMediaContent;

public class Share {
    /** A request to share the media it carries. */
    public static class Request {
        public TikTokMediaContent mMediaContent;
    }
}
