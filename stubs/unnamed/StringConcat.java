/* The Kotlin runtime's string concatenation under the name this code calls it by; hands on to the runtime. */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class StringConcat {
    public static String concat(String first, String second) {
        return Intrinsics.stringPlus(first, second);
    }
}
