/* Stand-in for the Flutter loader's font prefetch task; the engine is a host program, so its bridge only records the call. */
package unnamed;

public final class g9 {
    public final Loader b;

    public g9(Loader loader) {
        this.b = loader;
    }

    /** The Flutter loader, holding the engine's bridge. */
    public static final class Loader {
        public final Bridge f = new Bridge();
    }

    /** The engine's bridge. */
    public static final class Bridge {
        public boolean fontManagerPrefetched;

        public void prefetchDefaultFontManager() {
            fontManagerPrefetched = true;
        }
    }
}
