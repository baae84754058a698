/* Stand-in for Gson's parse error helper under its short name. */
package unnamed;

import com.google.gson.JsonSyntaxException;

public final class hp {
    public static void a(String value, String text, String path, Throwable cause) {
        throw new JsonSyntaxException("Failed parsing '" + value + text + path, cause);
    }
}
