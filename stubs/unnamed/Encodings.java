/* The Kotlin runtime's charset constants under the name this code uses; hands on to the runtime. */
package unnamed;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class Encodings {
    public static final Charset UTF_8 = Charsets.UTF_8;
}
