// Stand-in for Play Services' ListenerHolder (compile-level).
package apiinternal;

import android.os.Looper;
import location.api.GameDataLoader;

public class SimpleListenerHolder {
    public ApiKey key = new ApiKey();

    /**
     * All three arguments are dropped, and each holder gets a fresh key, while ListenerHolder
     * keeps the listener and delivers calls to it on the given looper.
     */
    public SimpleListenerHolder(Looper looper, GameDataLoader listener, String tag) {
    }
}
