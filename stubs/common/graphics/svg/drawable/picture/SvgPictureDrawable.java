// Stand-in for the SVG drawable library the engine SDK ships (common.graphics.svg), which is not
// available here. Written for this project from the app's calls; it is not the real library.
package common.graphics.svg.drawable.picture;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

/** Draws the picture of a parsed SVG. */
public class SvgPictureDrawable extends PictureDrawable {
    public SvgPictureDrawable(Picture picture) {
        super(picture);
    }
}
