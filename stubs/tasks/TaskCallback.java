// Stand-in for Play Services' OnCompleteListener.
package tasks;

public interface TaskCallback {
    void onCompleted(Task task);
}
