/*
 * Applies a ContentCommitHandler to the actor passed as arg, switching on the handler's kind; any
 * other kind does nothing.
 */
package app.engine;

import app.color.Color2;
import app.content.ContentCommitHandler;
import app.wallpaper.SceneUpdater;

import java.util.function.Consumer;

import scene.Actor;

/**
 * Runs a ContentCommitHandler on one actor. Kind 1 tints the actor with the sky's current
 * ambient colour (keeping its alpha); kind 2 passes its kind-1 handler on to the actor's
 * children.
 */
public final class CallbackDispatcher {
    private CallbackDispatcher() {
    }

    @SuppressWarnings("unchecked")
    public static void dispatch(ContentCommitHandler h, Object arg) {
        switch (h.kind) {
            case 1: {
                Color2 c = ((SceneUpdater) h.callback).main.sky.currentColor;
                Actor actor = (Actor) arg;
                // The RGB comes from the sky's current colour and the alpha from the actor, so a
                // faded actor stays faded; refresh then lets the actor rebuild whatever it derives
                // from its colour.
                actor.setColor(new Color2(c.r, c.g, c.b, actor.color.a));
                actor.refresh();
                break;
            }
            case 2:
                ((Actor) arg).post((Consumer<Object>) h.callback);
                break;
            default:
                break;
        }
    }
}
