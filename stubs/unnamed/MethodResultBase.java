/* Stand-in for the Flutter embedding's method call result. */
package unnamed;

public interface MethodResultBase {
    /** Answers that the method is not implemented. */
    void notImplemented();
}
