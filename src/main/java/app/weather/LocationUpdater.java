/*
 * Tracks the app's location-fetch status in shared static fields and starts location requests
 * through a location API client. updateLocation checks that location is on and that fine or coarse
 * permission is granted, then enters state 4. It issues either a one-shot current-location request
 * or a last-known-location request, and each result goes to a MergedCallback on the main-thread
 * executor. Every state change runs through setState, which resets errorReason outside state 3 and
 * calls each registered listener; setErrorReason routes any reason other than 1 into state 3.
 */
package app.weather;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.os.Process;
import android.os.SystemClock;

import location.api.ApiClient;

import apicall.ApiCallBuilder;

import common.ContentRequest;

import com.google.android.gms.location.LocationRequest;

import common.ApiFeature;
import logging.AppLog;

import java.util.ArrayList;

import location.api.GameDataLoader;
import location.api.LocationApiClient;
import location.api.LocationConstants;

import locationrequest.LocationRequestOptions;

import tasks.TaskExecutor;
import tasks.TaskExecutors;
import tasks.TaskListenerEntry;
import tasks.Task;

public abstract class LocationUpdater {
    static {
        new Criteria();
    }

    /**
     * setState calls onSettingsUpdated on every entry, so each entry must be a
     * SettingsUpdateListener or the cast there fails.
     */
    public static final ArrayList listeners = new ArrayList();
    public static final ArrayList pendingListeners = new ArrayList();
    /**
     * Both start at 1; errorReason keeps a value other than 1 only while state is 3.
     */
    public static int state = 1;
    /**
     * Set to true by updateLocation when lastLocation is cleared for lack of permission.
     */
    public static boolean locationChanged = false;
    public static Location lastLocation = null;
    public static int errorReason = 1;

    public static void onLocationEnabledChanged(boolean enabled) {
        // Enabling only leaves state 6, moving to 2, so enabling while in state 4 changes nothing;
        // disabling always enters 6 and notifies, even when the state was already 6.
        if (enabled) {
            if (state == 6) setState(2);
        } else {
            setState(6);
        }
    }

    public static void setErrorReason(int newErrorReason) {
        errorReason = newErrorReason;
        // Any error reason other than 1 forces state 3 and so notifies listeners.
        if (newErrorReason != 1) setState(3);
    }

    /**
     * Listeners are notified even when newState equals the current state.
     */
    public static void setState(int newState) {
        state = newState;
        // Leaving state 3 resets errorReason, so setErrorReason stores errorReason before calling
        // setState(3).
        if (newState != 3) errorReason = 1;
        // The size is read once before the loop, so a listener added during notification is not
        // called in this pass.
        ArrayList current = listeners;
        int size = current.size();
        for (int i = 0; i < size; i++) {
            ((SettingsUpdateListener) current.get(i)).onSettingsUpdated();
        }
    }

    /**
     * current picks a fresh one-shot fix when true and the last known location when false; nothing
     * is returned, and results arrive through the queued listener.
     */
    public static void updateLocation(Context context, boolean current) {
        AppLog.debug("LocationUpdater: updateLocation");
        // With location off, error reason 4 is recorded and nothing is requested.
        if (state == 6) {
            setErrorReason(4);
            return;
        }
        ApiClient client = new LocationApiClient(context);
        // checkPermission returns 0, PERMISSION_GRANTED, when the permission is held, and either
        // the fine or the coarse permission is enough.
        if (!(context.checkPermission("android.permission.ACCESS_FINE_LOCATION", Process.myPid(), Process.myUid()) == 0 || context.checkPermission("android.permission.ACCESS_COARSE_LOCATION", Process.myPid(), Process.myUid()) == 0)) {
            AppLog.warn("Location permissions not granted.");
            // Without permission the cached location is dropped and error reason 6 is recorded.
            locationChanged = true;
            lastLocation = null;
            setErrorReason(6);
            return;
        }
        // State 4 is entered, and listeners are notified, only after both checks pass and before
        // any request is issued.
        setState(4);
        if (current) {
            AppLog.info("LocationUpdater: Getting current location");
            LocationRequest request = new LocationRequest();
            request.waitForAccurateLocation = true;
            request.priority = 104;
            request.interval = 0L;
            // without an explicit fastest interval it follows a sixth of the interval
            if (!request.explicitFastestInterval) {
                double requestedInterval = 0L;
                request.fastestInterval = (long) (requestedInterval / 6.0);
            }
            // Marking the fastest interval as explicit and setting it to 0 fixes it at 0 whatever
            // the branch above computed.
            request.explicitFastestInterval = true;
            request.fastestInterval = 0L;
            // expire 30 seconds from now, saturating on overflow
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long expireAt = Long.MAX_VALUE;
            // The sum is taken only when it cannot pass Long.MAX_VALUE; for example,
            // elapsedRealtime 5000 gives 35000.
            if (30000L <= Long.MAX_VALUE - elapsedRealtime) {
                expireAt = 30000L + elapsedRealtime;
            }
            request.expireAt = expireAt;
            if (expireAt < 0L) {
                request.expireAt = 0L;
            }
            LocationRequestOptions options = new LocationRequestOptions(request, LocationRequestOptions.DEFAULTS, null, false, false, false, null, false, false, null, Long.MAX_VALUE);
            // Marks the options as a one-shot request.
            options.singleRequest = true;
            long interval = request.interval;
            long maxWaitTime = request.maxWaitTime;
            // The larger of interval and maxWaitTime is compared with interval, so this throws
            // only when maxWaitTime exceeds interval; interval 0 with maxWaitTime 0 passes.
            if ((maxWaitTime < interval ? interval : maxWaitTime) > interval) {
                long batchWaitTime = maxWaitTime < interval ? interval : maxWaitTime;
                throw new IllegalArgumentException(new StringBuilder(120)
                        .append("could not set max age when location batching is requested, interval=").append(interval)
                        .append("maxWaitTime=").append(batchWaitTime).toString());
            }
            // maxAge is set only after the batching check has passed.
            options.maxAge = 10000L;
            GameDataLoader call = new GameDataLoader(client, options, 5);
            ApiCallBuilder builder = new ApiCallBuilder();
            builder.call = call;
            // The current-location request carries the current-location feature and method key
            // 2415, while the last-location request uses key 2414 and no feature list.
            builder.features = new ApiFeature[]{LocationConstants.currentLocationFeature};
            builder.methodKey = 2415;
            Task task = client.execute(0, builder.build());
            // This branch passes 10 to its MergedCallback and the last-location branch passes 11,
            // so one callback type serves both results.
            androidx.fragment.app.MergedCallback listener = new androidx.fragment.app.MergedCallback(10);
            TaskExecutor executor = TaskExecutors.MAIN_THREAD;
            // The result listener is dispatched on TaskExecutors.MAIN_THREAD.
            task.listenerQueue.add(new TaskListenerEntry(executor, listener));
            task.flush();
            return;
        }
        AppLog.info("LocationUpdater: Getting last location");
        ApiCallBuilder lastBuilder = new ApiCallBuilder();
        // A ContentRequest on the same client is the call for the last known location.
        lastBuilder.call = new ContentRequest(10, client);
        lastBuilder.methodKey = 2414;
        Task task = client.execute(0, lastBuilder.build());
        androidx.fragment.app.MergedCallback listener = new androidx.fragment.app.MergedCallback(11);
        TaskExecutor executor = TaskExecutors.MAIN_THREAD;
        task.listenerQueue.add(new TaskListenerEntry(executor, listener));
        task.flush();
    }
}
