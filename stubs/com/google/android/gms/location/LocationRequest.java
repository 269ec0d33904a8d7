// Stand-in for Play Services' LocationRequest.
package com.google.android.gms.location;

public class LocationRequest {
    /** 100 high accuracy, 102 balanced, 104 low power, 105 passive. */
    public int priority = 102;
    /** ms */
    public long interval = 3600000L;
    /** ms */
    public long fastestInterval = 600000L;
    public boolean explicitFastestInterval = false;
    /** elapsed-realtime ms */
    public long expireAt = Long.MAX_VALUE;
    /** ms */
    public long maxWaitTime = 0L;
    public boolean waitForAccurateLocation = false;
}
