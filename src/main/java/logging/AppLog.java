/*
 * Static wrappers over android.util.Log that all write under one fixed tag, plus two small helpers
 * for suppressed exceptions and angle wrapping.
 */
package logging;

import android.util.Log;

/**
 * The app's static logger. d, debug and log write at debug level; e and error at error level.
 */
public final class AppLog {
    private static final String TAG = "EBSW";

    private AppLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void logException(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    /** Attaches a second failure to the first, as try-with-resources does. */
    public static void addSuppressed(Throwable primary, Throwable suppressed) {
        // Throwable.addSuppressed throws IllegalArgumentException when a throwable would suppress
        // itself, so that case is skipped. A null suppressed still makes addSuppressed throw.
        if (primary != suppressed) {
            primary.addSuppressed(suppressed);
        }
    }

    /** Reduces an angle in degrees to [0, 360). */
    public static double normalizeAngle(double degrees) {
        // Java's % keeps the sign of the dividend, so negative results are shifted up: -90 gives
        // 270, 365 gives 5 and 720 gives 0.
        double a = degrees % 360.0;
        return a < 0 ? a + 360.0 : a;
    }
}
