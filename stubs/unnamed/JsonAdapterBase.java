/* Stand-in for Gson's type adapter base under its short names: b reads a value, c writes one. */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class JsonAdapterBase extends TypeAdapter<Object> {
    public abstract Object b(ae jsonReader);

    public abstract void c(fe jsonWriter, Object value) throws IOException;

    @Override
    public final Object read(JsonReader in) {
        return b(new ae(in));
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        c(new fe(out), value);
    }
}
