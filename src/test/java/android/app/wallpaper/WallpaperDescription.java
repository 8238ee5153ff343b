// Stand-in for a class of the host (Android 16's WallpaperDescription), which SDK 35's android-all
// lacks: Robolectric 4.18.1's own WallpaperManager shadow names it in its method signatures, so
// without it WallpaperManager can't even load under the SDK 35 that the tests run on. Nothing on
// SDK 35 calls it.
package android.app.wallpaper;

/**
 * No members: it only needs to exist as a type when classes load.
 */
public final class WallpaperDescription {
}
