/* Stand-in for the Flutter embedding's method call handler. */
package unnamed;

public interface lg {
    void onMethodCall(jg call, mg result);
}
