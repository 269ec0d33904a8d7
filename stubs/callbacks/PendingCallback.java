// Stand-in for a library pending-callback holder (compile-level).
package callbacks;

import apiinternal.ApiKey;
import registration.RegistrationBuilder;

public class PendingCallback {
    public PendingCallback(RegistrationBuilder builder, ApiKey key) {
    }
}
