// Stand-in for the 2D engine's timed (delay) action: keeps real time, draws nothing.
package action;

import scene.Actor;

public class TimedAction {
    public final float duration;
    public final ActorListener listener;
    public final Object ease;
    public float elapsed;
    public boolean started;

    public TimedAction(float seconds, ActorListener listener, Object ease) {
        this.duration = seconds;
        this.listener = listener;
        this.ease = ease;
    }

    /** Advances by dt seconds; returns true once finished (the actor then drops it). */
    public boolean update(Actor actor, float dt) {
        if (!started) {
            started = true;
            if (listener != null) {
                listener.onEntityAttached(actor);
            }
        }
        elapsed += dt;
        boolean done = elapsed >= duration;
        apply(actor, done || duration <= 0 ? 1f : elapsed / duration);
        if (done && listener != null) {
            listener.onEntityRemoved(actor);
        }
        return done;
    }

    /** Applies the effect at progress 0..1; nothing for a plain delay. */
    protected void apply(Actor actor, float progress) {
    }
}
