// Stand-in for the 2D engine's update-thread task queue.
package task;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue {
    /** Guarded by this queue's monitor. */
    public final List<Runnable> tasks = new ArrayList<Runnable>();
}
