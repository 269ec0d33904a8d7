// Stand-in for Play Services' GoogleApiManager (compile-level).
package apiinternal;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.atomic.AtomicInteger;
import location.api.ApiClient;
import tasks.TaskSource;

public class ApiManager {
    /**
     * This stub runs on the main looper, while Play Services gives its manager a handler thread of
     * its own.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public final AtomicInteger sequence = new AtomicInteger();

    public void prepareTask(TaskSource source, int methodKey, ApiClient client) {
    }
}
