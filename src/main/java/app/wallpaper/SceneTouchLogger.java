/*
 * Logs a touch event's coordinates at debug level; rebuilt game scenes install one.
 */
package app.wallpaper;

import input.TouchEvent;
import logging.AppLog;

public final class SceneTouchLogger {
    public static void logTouch(TouchEvent touchEvent) {
        AppLog.debug("Scene Touch Event: (" + touchEvent.x + "," + touchEvent.y + ")");
    }
}
