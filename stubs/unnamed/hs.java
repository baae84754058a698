/* Stand-in for AndroidX's WindowInsets compat form: wraps a WindowInsets and its overridden insets. */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class hs {
    public final Impl a;

    public hs(WindowInsets insets) {
        a = new Impl(insets);
    }

    public static hs a(WindowInsets insets) {
        return new hs(insets);
    }

    /** The implementation part: the platform insets and those that override them. */
    public static final class Impl {
        public final WindowInsets insets;
        public Insets[] overridden;

        public Impl(WindowInsets insets) {
            this.insets = insets;
        }

        /** Sets the overridden insets; null clears them. */
        public void k(Insets[] overridden) {
            this.overridden = overridden;
        }
    }
}
