/*
 * One object serves as a preference click listener and as a completion callback for location
 * tasks, and onPreferenceClick consumes the click whatever the kind. onCompleted writes its
 * outcome into LocationUpdater's static fields and state, then drains the listeners waiting there.
 * The static helpers always throw.
 */
package androidx.fragment.app;

import android.location.Location;

import androidx.preference.Preference;
import app.weather.LocationUpdater;
import java.util.ArrayList;
import tasks.Task;
import tasks.TaskCallback;

/**
 * Small callbacks told apart by kind, and static helpers that throw.
 * Kinds: 8 and 9 preference clicks that only consume the click; 10 and 11 the results of the
 * current and the last location requests; 20 the ease of a fade-out.
 */
public final class MergedCallback implements Preference.OnPreferenceClickListener, TaskCallback {
    public final int kind;

    public MergedCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return true;
    }

    /** Kinds 10 and 11: stores the location, or records why there is none. */
    @Override
    public void onCompleted(Task task) {
        // Each failure path returns before touching lastLocation, so the previous location is
        // kept.
        if (!task.isSuccessful()) {
            LocationUpdater.setErrorReason(task.getException() instanceof SecurityException ? 6 : 5);
            return;
        }
        Location location = (Location) task.getResult();
        if (location == null) {
            LocationUpdater.setErrorReason(2);
            return;
        }
        LocationUpdater.lastLocation = location;
        // Read by the scene updater as "a new location arrived".
        LocationUpdater.locationChanged = true;
        LocationUpdater.setState(5);
        // The listeners are copied and the shared list cleared before any of them runs. A listener
        // that registers again lands in the emptied list and waits for the next result, instead of
        // running now or disturbing this loop.
        ArrayList pending = new ArrayList(LocationUpdater.pendingListeners);
        LocationUpdater.pendingListeners.clear();
        for (Object r : pending) {
            ((Runnable) r).run();
        }
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalArgument(String a, String b, String prefix) {
        throw new IllegalArgumentException(prefix + a + b);
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }
}
