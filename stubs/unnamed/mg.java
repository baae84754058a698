/* Stand-in for the Flutter embedding's method call result. */
package unnamed;

public interface mg {
    /** Answers that the method is not implemented. */
    void b();
}
