// Stand-in for Play Services' listener-registration handler (compile-level).
package location.api;

import apiinternal.SimpleListenerHolder;

public class ApiHandler {
    public final ApiClient client;
    public final SimpleListenerHolder holder;

    public ApiHandler(ApiClient client, SimpleListenerHolder holder) {
        this.client = client;
        this.holder = holder;
    }
}
