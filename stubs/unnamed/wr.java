/* Stand-in for AndroidX's WindowInsets compat builder base. */
package unnamed;

public abstract class wr {
    /** Applies the inset types set so far; this base holds none, its builders set theirs directly. */
    public void a() {
    }

    public abstract hs b();
}
