// A test-side patch of the host: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
// class, which SDK 35 lacks; an empty one lets it load.
package android.app.wallpaper;

/**
 * Left empty; the tests here never use it directly.
 */
public final class WallpaperDescription {}
