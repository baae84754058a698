package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Currency;

public class CurrencyTypeAdapter extends TypeAdapter<Currency> {
    @Override
    public final Currency read(JsonReader jsonReader) throws IOException {
        String value = jsonReader.nextString();
        try {
            // Currency.getInstance accepts only ISO 4217 codes and throws IllegalArgumentException
            // for anything else.
            return Currency.getInstance(value);
        } catch (IllegalArgumentException e) {
            // The null return is reached only if JsonParseFailure.raise returns normally.
            JsonParseFailure.raise(value, "' as Currency; at path ", jsonReader.getPreviousPath(), e);
            return null;
        }
    }

    @Override
    public final void write(JsonWriter jsonWriter, Currency value) throws IOException {
        // Writes the ISO 4217 code, the same form read reads back.
        jsonWriter.value(value.getCurrencyCode());
    }
}
