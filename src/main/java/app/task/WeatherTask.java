/*
 * Maps the icon code to a weather type, then rebuilds the weather layers on the scene holder from
 * the current world's sprite sheet. Removal always happens first, so an unknown icon leaves no
 * weather. The new layers are attached, and the holder's children are then re-sorted by layer
 * through the shared ContentRequest.
 */
package app.task;

import com.pritera.android.ebsw.full.WallpaperMain;

import app.weather.WeatherScene;

import common.ContentRequest;

import sprite.SpriteSheet;

/**
 * Runs on the update thread after a weather update: removes the old weather, then builds rain
 * (icons 2 and 5) or snow (icon 3) from the current world's sheet. The clouds show while it
 * rains or snows.
 */
public final class WeatherTask implements Runnable {
    public final WallpaperMain wallpaper;
    public final int iconCode;

    public WeatherTask(WallpaperMain wallpaper, int iconCode) {
        this.wallpaper = wallpaper;
        this.iconCode = iconCode;
    }

    @Override
    public void run() {
        WallpaperMain w = wallpaper;
        w.removeWeather();

        int type;
        switch (iconCode) {
            case 2:
            case 5:
                type = 0;
                break;
            case 3:
                type = 1;
                break;
            default:
                type = -1;
                break;
        }

        // Cloud visibility is set before the early returns, so clouds follow the icon even when no
        // weather scene can be built.
        if (w.cloudLayer != null) {
            w.cloudLayer.visible = type >= 0;
        }
        if (type < 0 || w.currentWorld == null || w.sceneHolder == null) {
            return;
        }
        SpriteSheet sheet = w.spritesheets.get(w.currentWorld.tag);
        if (sheet == null) {
            return;
        }

        WeatherScene weather = new WeatherScene(sheet, w.engine.loader, type);
        w.weatherScene = weather;
        // Between the scene's back (0) and front (999) colour layers, which it places itself.
        weather.layer = 49;
        w.sceneHolder.attachChild(weather.backLayer);
        w.sceneHolder.attachChild(weather);
        w.sceneHolder.attachChild(weather.frontLayer);

        // Sorting after attaching moves the three new layers to their place among the existing
        // children by layer value; the sorter is created once and then reused.
        if (ContentRequest.instance == null) {
            ContentRequest.instance = new ContentRequest(21);
        }
        ContentRequest.instance.submit(w.sceneHolder.children);
    }
}
