// Stand-in for androidx.collection's SimpleArrayMap: keys and values in insertion order.
package collection;

import java.util.ArrayList;

/**
 * Entries stay in insertion order, unlike SimpleArrayMap's key-hash order, so indexes differ.
 */
public class SimpleMap {
    protected final ArrayList<Object> keys = new ArrayList<>();
    protected final ArrayList<Object> values = new ArrayList<>();

    public int indexOfKey(Object key) {
        return keys.indexOf(key);
    }

    public Object valueAt(int index) {
        return values.get(index);
    }

    public Object removeAt(int index) {
        keys.remove(index);
        return values.remove(index);
    }

    public Object getOrDefault(Object key, Object fallback) {
        int index = indexOfKey(key);
        return index < 0 ? fallback : values.get(index);
    }

    public Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) return values.set(index, value);
        keys.add(key);
        values.add(value);
        return null;
    }
}
