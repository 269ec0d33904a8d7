// Stand-in for Play Services' LocationRequest (its fields under their short names).
package com.google.android.gms.location;

public class LocationRequest {
    /** Priority: 100 high accuracy, 102 balanced, 104 low power, 105 passive. */
    public int b = 102;
    /** Interval, ms. */
    public long c = 3600000L;
    /** Fastest interval, ms. */
    public long d = 600000L;
    /** Whether the fastest interval was set explicitly. */
    public boolean e = false;
    /** Expiry, elapsed-realtime ms. */
    public long f = Long.MAX_VALUE;
    /** Max wait time, ms. */
    public long i = 0L;
    /** Wait for an accurate location. */
    public boolean j = false;
}
