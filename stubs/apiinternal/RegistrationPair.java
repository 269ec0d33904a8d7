// Stand-in for Play Services' register/unregister method pair (compile-level).
package apiinternal;

import callbacks.PendingCallback;
import location.api.GameDataLoader;

public class RegistrationPair {
    public RegistrationPair(GameDataLoader register, PendingCallback unregister) {
    }
}
