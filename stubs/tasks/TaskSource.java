// Stand-in for Play Services' TaskCompletionSource: the producer side of a Task.
package tasks;

public class TaskSource {
    public final Task task = new Task();

    public void setResult(Object result) {
        // A repeated call is silently ignored, unlike TaskCompletionSource, which throws.
        task.complete(result);
    }

    public void setException(Exception e) {
        task.fail(e);
    }
}
