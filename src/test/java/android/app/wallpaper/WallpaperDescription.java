/*
 * Test class path only: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in
 * a method that SDK 35 never calls, and the shadow can't load without it.
 */
package android.app.wallpaper;

/**
 * No members are needed: only the class's name has to load on the test class path.
 */
public final class WallpaperDescription {
}
