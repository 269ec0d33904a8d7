// Stand-in for Play Services' queued API request (compile-level).
package apiinternal;

import location.api.ApiClient;

public class QueuedRequest {
    public QueuedRequest(RegisterRequest request, int sequence, ApiClient client) {
    }
}
