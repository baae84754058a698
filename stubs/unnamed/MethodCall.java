/* Stand-in for the Flutter embedding's method call: its method's name and its arguments. */
package unnamed;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Map<String, Object> arguments;

    public MethodCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when there are no arguments. */
    public final Object argument(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
