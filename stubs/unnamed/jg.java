/* Stand-in for the Flutter embedding's method call: its method's name and its arguments. */
package unnamed;

import java.util.Map;

public final class jg {
    public final String a;
    public final Map<String, Object> arguments;

    public jg(String method, Map<String, Object> arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when there are no arguments. */
    public final Object a(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
