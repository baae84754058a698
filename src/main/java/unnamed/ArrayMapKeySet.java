/*
 * Exposes an ArrayMap's keys as a live Set: lookups, size and removals go to the backing map, and
 * the iterator is built over that same map starting at index 0. Adding is refused with
 * UnsupportedOperationException. Equality and hashing follow the Set contract, so the view equals
 * any other Set holding the same keys.
 */
package unnamed;

import androidx.collection.ArrayMap;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Set view of an ArrayMap's keys. Removals and clear go straight to the map, so changes show in both.
 */
public final class ArrayMapKeySet implements Set {
    /**
     * Backing map; every operation reads or changes it directly, and the view keeps no copy of the
     * keys.
     */
    public final ArrayMap e;

    public ArrayMapKeySet(ArrayMap arrayMap) {
        this.e = arrayMap;
    }

    @Override
    public final boolean add(Object value) {
        // A key cannot be added without a value, so both add methods refuse.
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
        // ArrayMap.containsAll tests each element of the collection as a key.
        return this.e.containsAll(collection);
    }

    @Override
    public final boolean equals(Object other) {
        ArrayMap arrayMap = this.e;
        if (this == other) return true;
        if (other instanceof Set) {
            Set set = (Set) other;
            // Comparing against a foreign Set can throw for null or mismatched elements; such a
            // Set is treated as unequal instead of letting the exception escape.
            try {
                // Equal size plus every element of the other set being a key means both hold
                // exactly the same keys.
                if (arrayMap.size() == set.size() && arrayMap.containsAll(set)) return true;
            } catch (NullPointerException | ClassCastException ignored) {
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        ArrayMap arrayMap;
        int hash = 0;
        arrayMap = this.e;
        // Sum of key hash codes with null counting as 0, the Set.hashCode rule; e.g. keys hashing
        // to 3 and 5 plus a null key give 8.
        for (int i = arrayMap.size() - 1; i >= 0; i--) {
            Object key = arrayMap.keyAt(i);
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
        return new ArrayMapIterator(this.e, 0);
    }

    @Override
    public final boolean remove(Object value) {
        int index;
        ArrayMap arrayMap = this.e;
        // indexOfKey returns a negative value when the key is absent.
        index = arrayMap.indexOfKey(value);
        if (index < 0) return false;
        arrayMap.removeAt(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection elements) {
        int size;
        int size2;
        ArrayMap arrayMap = this.e;
        // Change is detected by comparing sizes before and after, so elements that are absent or
        // repeated do not count; the result is true only if at least one key was actually removed.
        size = arrayMap.size();
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            arrayMap.remove(it.next());
        }
        size2 = arrayMap.size();
        return size != size2;
    }

    @Override
    public final boolean retainAll(Collection elements) {
        Object element;
        int size;
        int size2;
        ArrayMap arrayMap = this.e;
        size = arrayMap.size();
        // Walking from the highest index down keeps removeAt from shifting entries that have not
        // been visited yet.
        for (int i = size - 1; i >= 0; i--) {
            element = arrayMap.keyAt(i);
            if (!elements.contains(element)) {
                arrayMap.removeAt(i);
            }
        }
        size2 = arrayMap.size();
        return size != size2;
    }

    @Override
    public final int size() {
        return this.e.size();
    }

    @Override
    public final Object[] toArray(Object[] array) {
        ArrayMap arrayMap = this.e;
        int size = arrayMap.size();
        // Reuses the caller's array when it is large enough, otherwise allocates one of the same
        // component type sized exactly to the key count.
        array = array.length >= size ? array : (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        for (int i = 0; i < size; i++) {
            array[i] = arrayMap.keyAt(i);
        }
        // When the array is longer than needed, the slot after the last key is set to null; e.g. 2
        // keys in a length-5 array leave index 2 null.
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    @Override
    public final Object[] toArray() {
        ArrayMap arrayMap = this.e;
        int size = arrayMap.size();
        Object[] objArr = new Object[size];
        for (int i = 0; i < size; i++) {
            objArr[i] = arrayMap.keyAt(i);
        }
        return objArr;
    }
}
