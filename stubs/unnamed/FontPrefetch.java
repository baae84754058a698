/* Stand-in for the Flutter loader's font prefetch task; the engine is a host program, so its bridge only records the call. */
package unnamed;

public final class FontPrefetch {
    public final Loader loader;

    public FontPrefetch(Loader loader) {
        this.loader = loader;
    }

    /** The Flutter loader, holding the engine's bridge. */
    public static final class Loader {
        public final Bridge bridge = new Bridge();
    }

    /** The engine's bridge. */
    public static final class Bridge {
        public boolean fontManagerPrefetched;

        public void prefetchDefaultFontManager() {
            fontManagerPrefetched = true;
        }
    }
}
