/* The Kotlin runtime's intrinsic checks under the name this code calls them by; hands on to the runtime. */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class Checks {
    public static void throwNotInitialized(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
