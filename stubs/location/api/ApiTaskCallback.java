// Stand-in for Play Services' listener-registration result callback: fails the source when the
// registration task fails.
package location.api;

import tasks.Task;
import tasks.TaskCallback;
import tasks.TaskSource;

public class ApiTaskCallback implements TaskCallback {
    public final TaskSource source;

    public ApiTaskCallback(TaskSource source) {
        this.source = source;
    }

    @Override
    public void onCompleted(Task task) {
        if (!task.isSuccessful()) source.setException(task.getException());
    }
}
