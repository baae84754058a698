/* Stand-in for the Flutter embedding's binary messenger: keeps each channel's handler under the channel's name. */
package unnamed;

import java.util.LinkedHashMap;

public final class BinaryMessenger {
    public final LinkedHashMap<String, MethodCallHandler> handlers = new LinkedHashMap<>();
}
