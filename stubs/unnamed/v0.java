/* Stand-in for AndroidX's array map: keys and values in arrays, looked up by a linear search. */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

public class v0 {
    public Object[] keys = new Object[4];
    public Object[] values = new Object[4];
    public int g;

    /** The index of key, or -1. */
    public int e(Object key) {
        for (int i = 0; i < g; i++) {
            if (Objects.equals(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public Object g(int index) {
        return keys[index];
    }

    public Object h(Object key) {
        int index = e(key);
        return index < 0 ? null : i(index);
    }

    /** Removes the entry at index and returns its value. */
    public Object i(int index) {
        Object value = values[index];
        System.arraycopy(keys, index + 1, keys, index, g - index - 1);
        System.arraycopy(values, index + 1, values, index, g - index - 1);
        g--;
        keys[g] = null;
        values[g] = null;
        return value;
    }

    /** True when every element of the collection is a key. */
    public boolean b(Collection collection) {
        for (Object element : collection) {
            if (e(element) < 0) {
                return false;
            }
        }
        return true;
    }

    public void clear() {
        Arrays.fill(keys, 0, g, null);
        Arrays.fill(values, 0, g, null);
        g = 0;
    }

    public boolean containsKey(Object key) {
        return e(key) >= 0;
    }

    public boolean isEmpty() {
        return g == 0;
    }

    public Object put(Object key, Object value) {
        int index = e(key);
        if (index >= 0) {
            Object old = values[index];
            values[index] = value;
            return old;
        }
        if (g == keys.length) {
            keys = Arrays.copyOf(keys, g * 2);
            values = Arrays.copyOf(values, g * 2);
        }
        keys[g] = key;
        values[g] = value;
        g++;
        return null;
    }

    public t0 keySet() {
        return new t0(this);
    }
}
