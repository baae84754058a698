/* Stand-in for the Kotlin runtime's intrinsic checks, written in plain Java. */
package unnamed;

public final class Checks {
    public static void throwNotInitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
