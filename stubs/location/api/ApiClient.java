// Stand-in for Play Services' GoogleApi: runs a built call at once against this client.
package location.api;

import apicall.ApiCall;
import apiinternal.ApiManager;
import tasks.Task;
import tasks.TaskSource;

public class ApiClient {
    public ApiManager manager;

    public Task execute(int method, ApiCall call) {
        TaskSource source = new TaskSource();
        call.call.accept(this, source);
        return source.task;
    }
}
