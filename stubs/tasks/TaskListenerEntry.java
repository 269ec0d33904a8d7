// Stand-in for Play Services' queued task listener entry: runs its callback on its executor.
package tasks;

public class TaskListenerEntry {
    public final TaskExecutor executor;
    public final TaskCallback callback;

    public TaskListenerEntry(TaskExecutor executor, TaskCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    /** Continuation form; next and kind are not used by this stand-in. */
    public TaskListenerEntry(TaskExecutor executor, TaskCallback callback, Task next, int kind) {
        this(executor, callback);
    }

    public void dispatch(Task task) {
        executor.execute(() -> callback.onCompleted(task));
    }
}
