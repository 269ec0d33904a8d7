// Stand-in for the 2D engine's scene node: keeps real state (position, children, handlers, actions), draws nothing.
package scene;

import action.TimedAction;
import app.color.Color2;
import app.update.Updatable;
import camera.Camera;
import collection.ObjectList;
import state.GlState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Actor {
    public float x, y;
    public boolean visible = true;
    public int layer;
    public int tag;
    public int alignment;
    public boolean dirty, transformDirty;
    public boolean disposed;
    /** When set, update skips this node and its children. */
    public boolean finished;
    public float alpha = 1f;
    public float scale = 1f;
    public Color2 color = new Color2(1f, 1f, 1f, 1f);
    public Actor parent;
    public ObjectList<Actor> children;
    public List<Updatable> entities;
    public List<TimedAction> actions;
    public Object touchLogger;
    public boolean touchEnabled;

    public Actor() {
    }

    /** Post-construction setup hook; shapes override it. */
    public void setup() {
    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    public Actor getChild(int i) {
        return children.get(i);
    }

    public void attachChild(Actor child) {
        if (child.parent != null) {
            child.parent.detachChild(child);
        }
        if (children == null) {
            children = new ObjectList<Actor>();
        }
        children.add(child);
        child.setParent(this);
    }

    public boolean detachChild(Actor child) {
        if (children == null || !children.remove(child)) {
            return false;
        }
        child.setParent(null);
        return true;
    }

    public void setParent(Actor parent) {
        this.parent = parent;
    }

    /** True while attached to a parent. */
    public boolean isActive() {
        return parent != null;
    }

    public void remove() {
        if (parent != null) {
            parent.detachChild(this);
        }
    }

    public void dispose() {
        disposed = true;
    }

    /** Handlers, then actions, then children; dt in seconds. */
    public void update(float dt) {
        if (finished) {
            return;
        }
        if (entities != null) {
            for (Updatable u : entities.toArray(new Updatable[0])) {
                u.update(dt);
            }
        }
        if (actions != null) {
            for (TimedAction a : actions.toArray(new TimedAction[0])) {
                if (a.update(this, dt)) {
                    actions.remove(a);
                }
            }
        }
        if (children != null) {
            for (Actor c : children.toArray(new Actor[0])) {
                c.update(dt);
            }
        }
    }

    public void draw(GlState state, Camera camera) {
    }

    public void addListener(Updatable u) {
        if (entities == null) {
            entities = new ArrayList<Updatable>();
        }
        entities.add(u);
    }

    public void addAction(TimedAction a) {
        if (actions == null) {
            actions = new ArrayList<TimedAction>();
        }
        actions.add(a);
    }

    public void setAlpha(float a) {
        alpha = a;
    }

    public void setColor(Color2 c) {
        color.set(c);
    }

    /** Pushes colour and vertex changes to the GPU; nothing to push here. */
    public void refresh() {
    }

    public void setScale(float s) {
        scale = s;
    }

    public void reset() {
        visible = true;
        finished = false;
        setAlpha(1f);
        if (actions != null) {
            actions.clear();
        }
    }

    /** Hands each direct child to cb. */
    public void post(Consumer<Object> cb) {
        if (children != null) {
            for (Actor c : children.toArray(new Actor[0])) {
                cb.accept(c);
            }
        }
    }
}
