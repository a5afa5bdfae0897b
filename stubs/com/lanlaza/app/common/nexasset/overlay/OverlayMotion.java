// Stand-in for the asset-package helpers of the engine SDK (com.lanlaza.app.common.nexasset), which
// are not available here. Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.app.common.nexasset.overlay;

/** An overlay's movement over time; the app only passes it along, so it carries nothing here. */
public class OverlayMotion {
}
