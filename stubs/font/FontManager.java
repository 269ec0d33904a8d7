// Stand-in for the 2D engine's font registry.
package font;

import java.util.ArrayList;
import java.util.List;

public class FontManager {
    /** Guarded by this manager's monitor. */
    public final List<Font> fonts = new ArrayList<Font>();

    public synchronized void clear() {
        fonts.clear();
    }
}
