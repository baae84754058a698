/* Stand-in for the Kotlin runtime's text helpers, written in plain Java. */
package unnamed;

public final class yn {
    /** True for an empty or all-whitespace text. */
    public static boolean N(CharSequence text) {
        return text.toString().isBlank();
    }
}
