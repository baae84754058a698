package unnamed;

import java.io.IOException;
import java.util.Currency;

public class sp extends JsonAdapterBase {
    @Override
    public final Object b(ae jsonReader) {
        String value = jsonReader.v();
        try {
            // Currency.getInstance accepts only ISO 4217 codes and throws IllegalArgumentException
            // for anything else.
            return Currency.getInstance(value);
        } catch (IllegalArgumentException e) {
            // The null return is reached only if hp.a returns normally.
            hp.a(value, "' as Currency; at path ", jsonReader.j(), e);
            return null;
        }
    }

    @Override
    public final void c(fe jsonWriter, Object value) throws IOException {
        // Writes the ISO 4217 code, the same form b reads back.
        jsonWriter.r(((Currency) value).getCurrencyCode());
    }
}
