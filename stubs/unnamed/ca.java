/* Stand-in for the Flutter embedding's method call result, with its success and error answers. */
package unnamed;

public interface ca extends mg {
    void a(Object value);

    void c(String code, String message, Object details);
}
