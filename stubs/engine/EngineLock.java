// Stand-in for the 2D engine's engine lock.
package engine;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class EngineLock extends ReentrantLock {
    public final AtomicBoolean busy = new AtomicBoolean();
    public final Condition condition = newCondition();
}
