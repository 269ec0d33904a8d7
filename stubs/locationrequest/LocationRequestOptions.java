// Stand-in for Play Services' internal location request wrapper; keeps the request for the client.
package locationrequest;

import com.google.android.gms.location.LocationRequest;
import java.util.Collections;
import java.util.List;

public class LocationRequestOptions {
    public static final List DEFAULTS = Collections.emptyList();

    public final LocationRequest request;
    public boolean singleRequest;
    public long maxAge;

    public LocationRequestOptions(LocationRequest request, List clients, String tag, boolean hideFromAppOps,
            boolean forceCoarse, boolean exemptFromBackgroundThrottle, String moduleId, boolean bypass,
            boolean inaccurate, String attributionTag, long maxAge) {
        // Keeps only request and maxAge; Play Services' wrapper also stores the other arguments.
        this.request = request;
        this.maxAge = maxAge;
    }
}
