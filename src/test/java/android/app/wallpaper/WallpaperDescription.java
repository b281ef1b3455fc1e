package android.app.wallpaper;

/**
 * Test-only placeholder for an SDK 36 class. Robolectric 4.18.1's WallpaperManager shadow names it
 * in methods for SDK 36, and the SDK 35 android-all lacks it, so WallpaperManager cannot load
 * without it. Nothing calls it.
 */
public final class WallpaperDescription {
}
