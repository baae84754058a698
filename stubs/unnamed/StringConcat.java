/* Stand-in for the Kotlin runtime's string concatenation, written in plain Java. */
package unnamed;

public final class StringConcat {
    public static String concat(String first, String second) {
        return String.valueOf(first) + second;
    }
}
