/*
 * Runnable whose action is fixed by the constructor used: the no-argument one makes every run set
 * the shared WeatherUpdater.pendingLocation flag.
 */
package app.weather;

import support.Receiver;

// kind 0 flags a pending location when run; kind 1 does nothing
public final class FlagSetter implements Runnable {
    /**
     * Set once by each constructor and read by run; only 0 takes the flag-setting branch.
     */
    public final int kind;

    public FlagSetter() {
        kind = 0;
    }

    private final void noop() {}

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                WeatherUpdater.pendingLocation = true;
                return;
            default:
                return;
        }
    }

    public FlagSetter(Receiver receiver) {
        kind = 1;
    }
}
