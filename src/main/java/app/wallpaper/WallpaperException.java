/*
 * An empty checked throwable that extends Throwable directly, so catch (Exception) blocks miss it.
 */
package app.wallpaper;

public final class WallpaperException extends Throwable
{
}
