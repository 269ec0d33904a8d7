/*
 * Four untyped slots, filled either with given objects or by default with four SceneSettings
 * colour triples in morning, daytime, evening and night order. Because the slots are Object,
 * readers must cast them to the type they expect.
 */
package common;

import actionmode.MenuActionMode;
import actionmode.MenuActionModeWrapper;
import androidx.fragment.app.SceneSettings;
import app.color.Color2;

/**
 * Four slots. As a world's time-of-day table each slot is a SceneSettings colour triple: first morning,
 * second daytime, third evening, fourth night, starting with the built-in sky colours.
 */
public final class ColorSet {
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    /**
     * Each triple lists sky, horizon and ambient colour, the order of the SceneSettings
     * constructor.
     */
    public ColorSet() {
        this(new SceneSettings(new Color2(0.75f, 0.75f, 1), new Color2(0.93f, 0.87f, 0.33f), new Color2(0.93f, 0.87f, 0.6f)),
                new SceneSettings(new Color2(0.75f, 0.8f, 0.93f), new Color2(0.9f, 0.95f, 1), new Color2(1, 1, 1)),
                new SceneSettings(new Color2(0.4f, 0.47f, 0.75f), new Color2(0.9f, 0.57f, 0.1f), new Color2(0.9f, 0.67f, 0.15f)),
                new SceneSettings(new Color2(0, 0.07f, 0.2f), new Color2(0, 0, 0.07f), new Color2(0.33f, 0.337f, 0.4f)));
    }

    /**
     * The slots are stored as given, with no null or type checks.
     */
    public ColorSet(Object first, Object second, Object third, Object fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /** The action mode that the wrapper holds. */
    public MenuActionMode wrap(MenuActionModeWrapper wrapper) {
        return null;
    }
}
