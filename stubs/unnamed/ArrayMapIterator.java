/* Stand-in for AndroidX's index-based array map iterator, which the library keeps to itself: kind 0 walks the keys, any other the values. */
package unnamed;

import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayMapIterator implements Iterator {
    public final ArrayMap map;
    public final int kind;
    public int index;
    public boolean canRemove;

    public ArrayMapIterator(ArrayMap map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return index < map.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        canRemove = true;
        Object element = kind == 0 ? map.keyAt(index) : map.valueAt(index);
        index++;
        return element;
    }

    @Override
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException();
        }
        canRemove = false;
        index--;
        map.removeAt(index);
    }
}
