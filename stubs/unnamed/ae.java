/* Stand-in for Gson's JSON reader under its short names; hands on to Gson's JsonReader. */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

public final class ae {
    public final JsonReader reader;

    public ae(JsonReader reader) {
        this.reader = reader;
    }

    /** Reads the next string value. */
    public String v() {
        try {
            return reader.nextString();
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }

    /** The path of the value just read. */
    public String j() {
        return reader.getPreviousPath();
    }
}
