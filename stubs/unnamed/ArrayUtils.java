/* The Kotlin runtime's array helpers under the name this code calls them by; hands on to the runtime. */
package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class ArrayUtils {
    public static <T> List<T> asList(T[] elements) {
        return ArraysKt.asList(elements);
    }
}
