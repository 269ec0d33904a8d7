// Stand-in for the 2D engine's action listener interface.
package action;

import scene.Actor;

public interface ActorListener {
    /** The action started on the actor. */
    void onEntityAttached(Actor actor);

    /** The action finished on the actor. */
    void onEntityRemoved(Actor actor);
}
