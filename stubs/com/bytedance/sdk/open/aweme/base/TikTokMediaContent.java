// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.bytedance.sdk.open.aweme.base;

/** The media a share request carries. */
public class TikTokMediaContent {
    public TikTokVideoObject mMediaObject;
}
