// Stand-in for the 2D engine's list type.
package collection;

import java.util.ArrayList;

public class ObjectList<T> extends ArrayList<T> {
    public ObjectList() {
    }
}
