// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/** Videos to share, by file path. */
public class TikTokVideoObject {
    public ArrayList<String> mVideoPaths;
}
