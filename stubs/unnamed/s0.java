/* Stand-in for AndroidX's index-based array map iterator: kind 0 walks the keys, any other the values. */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class s0 implements Iterator {
    public final v0 map;
    public final int kind;
    public int index;
    public boolean canRemove;

    public s0(v0 map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return index < map.g;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        canRemove = true;
        Object element = kind == 0 ? map.g(index) : map.values[index];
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
        map.i(index);
    }
}
