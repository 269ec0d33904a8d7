/*
 * Shows the actor on attach in mode 1 and hides it on removal in mode 0; any other mode, or the
 * other event, leaves visibility unchanged.
 */
package app.weather2;

import action.ActorListener;

import scene.Actor;

/**
 * Listener for the sky's time-of-day fades: mode 1 (fade in) shows the actor when the fade
 * starts, mode 0 (fade out) hides it when the fade ends.
 */
public final class FadeInterpolation implements ActorListener {
    public final int mode;

    public FadeInterpolation(int mode) {
        this.mode = mode;
    }

    @Override
    public void onEntityAttached(Actor actor) {
        if (mode == 1) {
            actor.visible = true;
        }
    }

    @Override
    public void onEntityRemoved(Actor actor) {
        if (mode == 0) {
            actor.visible = false;
        }
    }
}
