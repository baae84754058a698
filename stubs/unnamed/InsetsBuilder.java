/* Stand-in for AndroidX's WindowInsets compat builder base. */
package unnamed;

public abstract class InsetsBuilder {
    /** Applies the inset types set so far; this base holds none, its builders set theirs directly. */
    public void applyInsetTypes() {
    }

    public abstract CompatInsets build();
}
