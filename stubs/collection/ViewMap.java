// Stand-in for androidx.collection's ArrayMap.
package collection;

public class ViewMap extends SimpleMap {
    public Object remove(Object key) {
        int index = indexOfKey(key);
        return index < 0 ? null : removeAt(index);
    }
}
