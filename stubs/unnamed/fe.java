/* Stand-in for Gson's JSON writer under its short names; hands on to Gson's JsonWriter. */
package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class fe {
    public final JsonWriter writer;

    public fe(JsonWriter writer) {
        this.writer = writer;
    }

    /** Writes a string value. */
    public void r(String value) throws IOException {
        writer.value(value);
    }
}
