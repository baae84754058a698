/* The Kotlin runtime's set builders under the name this code calls them by; hands on to the runtime. */
package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class SetUtils {
    public static <T> Set<T> setOf(T[] elements) {
        return SetsKt.setOf(elements);
    }
}
