/* Stand-in for the library helper that raises Gson's parse error from a value, a text and a path. */
package unnamed;

import com.google.gson.JsonSyntaxException;

public final class JsonParseFailure {
    public static void raise(String value, String text, String path, Throwable cause) {
        throw new JsonSyntaxException("Failed parsing '" + value + text + path, cause);
    }
}
