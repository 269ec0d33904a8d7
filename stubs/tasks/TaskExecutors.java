// Stand-in for Play Services' TaskExecutors.
package tasks;

public final class TaskExecutors {
    public static final TaskExecutor MAIN_THREAD = new TaskExecutor();
}
