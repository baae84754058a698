package unnamed;

import android.webkit.WebChromeClient;

/** A chrome client that keeps every default. */
public final class PlainChromeClient extends WebChromeClient {
}
