// Stand-in for Play Services' listener-registration remote call (compile-level).
package location.api;

import apiinternal.SimpleListenerHolder;
import common.ContentRequest;

public class ApiFactory {
    public ApiFactory(ApiClient client, ApiHandler handler, GameDataLoader listener, ApiTaskCallback callback,
            ContentRequest request, SimpleListenerHolder holder) {
    }
}
