// Host fix, not app code: Robolectric's AssetManager lists an asset folder with every file path
// below it ("pkg/packageinfo.json"), where Android lists its immediate entries ("pkg"). The app's
// TemplateManager lists "kmassets" for its template packages. src/test/resources/robolectric.properties
// registers this shadow (shadows=) for the tests and the start command. Java, because Kotlin can't
// hide the static method it replaces.
package com.dorvinia.app.singplaybox.shadows;

import android.content.res.AssetManager;
import java.io.IOException;
import java.util.Arrays;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/** Robolectric's asset manager for SDK 35, listing each folder's immediate entries only. */
@Implements(AssetManager.class)
public class AssetFolderListShadow extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        return all == null ? null : Arrays.stream(all).map(name -> name.split("/")[0]).distinct().toArray(String[]::new);
    }
}
