/* Stand-in for the Flutter embedding's method call result, with its success and error answers. */
package unnamed;

public interface MethodResult extends MethodResultBase {
    void success(Object value);

    void error(String code, String message, Object details);
}
