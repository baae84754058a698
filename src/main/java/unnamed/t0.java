package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Set view of v0's keys. Removals and clear go straight to the map, so changes show in both.
 */
public final class t0 implements Set {
    public final v0 e;

    public t0(v0 arrayMap) {
        this.e = arrayMap;
    }

    @Override
    public final boolean add(Object value) {
        // A key cannot be added without a value, so adding through this view is unsupported.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.e.clear();
    }

    @Override
    public final boolean contains(Object value) {
        return this.e.containsKey(value);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.e.b(collection);
    }

    @Override
    public final boolean equals(Object other) {
        v0 arrayMap = this.e;
        if (this == other) return true;
        if (other instanceof Set) {
            Set set = (Set) other;
            try {
                // Sizes are compared first, so the containment check runs only when they match. An
                // exception from the other set counts as unequal, as the Set.equals contract asks.
                if (arrayMap.g == set.size() && arrayMap.b(set)) return true;
            } catch (NullPointerException | ClassCastException ignored) {
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        v0 arrayMap;
        int hash = 0;
        arrayMap = this.e;
        // This is the sum of key hashes with null as 0, as Set.hashCode requires. Equal sets
        // therefore hash alike across Set implementations.
        for (int i = arrayMap.g - 1; i >= 0; i--) {
            Object key = arrayMap.g(i);
            hash += (key == null ? 0 : key.hashCode());
        }
        return hash;
    }

    @Override
    public final boolean isEmpty() {
        return this.e.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new s0(this.e, 0);
    }

    @Override
    public final boolean remove(Object value) {
        int index;
        v0 arrayMap = this.e;
        index = arrayMap.e(value);
        if (index < 0) return false;
        arrayMap.i(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection elements) {
        int size;
        int size2;
        v0 arrayMap = this.e;
        size = arrayMap.g;
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            arrayMap.h(it.next());
        }
        size2 = arrayMap.g;
        // A change is detected by comparing sizes, so elements that were never present do not
        // count.
        return size != size2;
    }

    @Override
    public final boolean retainAll(Collection elements) {
        Object element;
        int size;
        int size2;
        v0 arrayMap = this.e;
        size = arrayMap.g;
        // Walking backward means removing index i only shifts entries already visited. For
        // example, removing index 2 of 5 moves entries 3 and 4 down.
        for (int i = size - 1; i >= 0; i--) {
            element = arrayMap.g(i);
            if (!elements.contains(element)) {
                arrayMap.i(i);
            }
        }
        size2 = arrayMap.g;
        return size != size2;
    }

    @Override
    public final int size() {
        return this.e.g;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        v0 arrayMap = this.e;
        int size = arrayMap.g;
        array = array.length >= size ? array : (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        for (int i = 0; i < size; i++) {
            array[i] = arrayMap.g(i);
        }
        if (array.length > size) {
            // A null right after the last element marks the end. For example, size 3 in a length-5
            // array sets index 3 to null.
            array[size] = null;
        }
        return array;
    }

    @Override
    public final Object[] toArray() {
        v0 arrayMap = this.e;
        int size = arrayMap.g;
        Object[] objArr = new Object[size];
        for (int i = 0; i < size; i++) {
            objArr[i] = arrayMap.g(i);
        }
        return objArr;
    }
}
