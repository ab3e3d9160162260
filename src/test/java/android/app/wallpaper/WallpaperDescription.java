// Empty stand-in for an SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager refers to;
// without it WallpaperManager fails to load under SDK 35.
package android.app.wallpaper;

/**
 * Final and empty: it declares no fields or methods and cannot be extended.
 */
public final class WallpaperDescription {
}
