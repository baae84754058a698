/* Stand-in for the Kotlin runtime's array helpers, written in plain Java. */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ArrayUtils {
    public static <T> List<T> asList(T[] elements) {
        return Arrays.asList(elements);
    }
}
