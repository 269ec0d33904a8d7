/*
 * Holds int ids for XML resources; BaseWallpaperService.onCreate passes wallpaper_settings to
 * PreferenceManager.setDefaultValues.
 */
package app.wallpaper;

public abstract class XmlIds {
    public static int wallpaper = 2131820545;
    public static int wallpaper_settings = 2131820546;
}
