// Stand-in for Play Services' Task: keeps the outcome and hands queued listener entries to their
// executors once it is complete.
package tasks;

import java.util.ArrayList;
import java.util.List;

public class Task {
    /**
     * Entries added after completion wait for a flush call, whereas Play Services dispatches a
     * listener at once when the task is already complete.
     */
    public final List<TaskListenerEntry> listenerQueue = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public void complete(Object value) {
        synchronized (this) {
            if (complete) return;
            complete = true;
            result = value;
        }
        flush();
    }

    public void fail(Exception e) {
        synchronized (this) {
            if (complete) return;
            complete = true;
            exception = e;
        }
        flush();
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Gives null when incomplete or failed, where Play Services throws.
     */
    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** Dispatches the queued entries if the task is complete; otherwise completion does it. */
    public void flush() {
        List<TaskListenerEntry> ready;
        synchronized (this) {
            if (!complete) return;
            ready = new ArrayList<>(listenerQueue);
            listenerQueue.clear();
        }
        for (TaskListenerEntry entry : ready) entry.dispatch(this);
    }
}
