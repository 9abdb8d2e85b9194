// Stand-in, on the test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class,
// which SDK 35 lacks, so WallpaperManager.getInstance fails without it.
package android.app.wallpaper;

/**
 * The body is empty, unlike Android's class of this name, which has members.
 */
public class WallpaperDescription {
}
