/*
 * Immutable wallpaper-and-mode pair; scene building adds mode 0 and 1 instances to sky callbacks.
 */
package app.wallpaper;

import com.pritera.android.ebsw.full.WallpaperMain;

public final class ModeTrigger {

    public final int mode;
    public final WallpaperMain wallpaper;

    public ModeTrigger(WallpaperMain wallpaper, int mode) {
        this.mode = mode;
        this.wallpaper = wallpaper;
    }
}
