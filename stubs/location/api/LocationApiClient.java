// Stand-in for Play Services' FusedLocationProviderClient: answers from android.location.LocationManager.
package location.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.util.List;
import locationrequest.LocationRequestOptions;
import tasks.TaskSource;

public class LocationApiClient extends ApiClient {
    public final Context context;

    public LocationApiClient(Context context) {
        this.context = context;
    }

    /** Newest last-known fix over all providers, or null. */
    public void getLastLocation(TaskSource source) {
        try {
            source.setResult(newest());
        } catch (SecurityException e) {
            source.setException(e);
        }
    }

    /**
     * A last-known fix no older than maxAge, else one fix from the provider the priority picks;
     * null when no provider is enabled or no fix arrives before the request expires.
     */
    public void getCurrentLocation(LocationRequestOptions options, TaskSource source) {
        try {
            Location last = newest();
            if (last != null && SystemClock.elapsedRealtimeNanos() - last.getElapsedRealtimeNanos() <= options.maxAge * 1000000L) {
                source.setResult(last);
                return;
            }
            LocationManager manager = manager();
            int priority = options.request.priority;
            // Priority maps to a single platform provider (100 GPS, 105 passive, anything else
            // network), with the first enabled provider as fallback; the fused client blends GPS,
            // Wi-Fi and cell sources instead.
            String provider = priority == 100 ? LocationManager.GPS_PROVIDER
                    : priority == 105 ? LocationManager.PASSIVE_PROVIDER : LocationManager.NETWORK_PROVIDER;
            if (!manager.isProviderEnabled(provider)) {
                List<String> enabled = manager.getProviders(true);
                if (enabled.isEmpty()) {
                    source.setResult(null);
                    return;
                }
                provider = enabled.get(0);
            }
            Handler main = new Handler(Looper.getMainLooper());
            Runnable[] timeout = new Runnable[1];
            LocationListener listener = location -> {
                main.removeCallbacks(timeout[0]);
                source.setResult(location);
            };
            timeout[0] = () -> {
                manager.removeUpdates(listener);
                source.setResult(null);
            };
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            main.postDelayed(timeout[0], Math.max(0L, options.request.expireAt - SystemClock.elapsedRealtime()));
        } catch (SecurityException e) {
            source.setException(e);
        }
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private Location newest() {
        LocationManager manager = manager();
        Location best = null;
        for (String provider : manager.getProviders(false)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getElapsedRealtimeNanos() > best.getElapsedRealtimeNanos())) {
                best = location;
            }
        }
        return best;
    }
}
