// Stand-in for the 2D engine's alpha modifier (linear; the ease is ignored).
package actions;

import action.ActorListener;
import action.TimedAction;
import scene.Actor;

public class FadeAction extends TimedAction {
    public final float from, to;

    public FadeAction(float seconds, ActorListener listener, Object ease) {
        this(seconds, 1f, 0f, listener, ease);
    }

    public FadeAction(float seconds, float from, float to, ActorListener listener, Object ease) {
        super(seconds, listener, ease);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void apply(Actor actor, float progress) {
        actor.setAlpha(from + (to - from) * progress);
    }
}
