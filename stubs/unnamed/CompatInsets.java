/* Stand-in for AndroidX's WindowInsets compat form: wraps a WindowInsets and its overridden insets. */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class CompatInsets {
    public final Impl impl;

    public CompatInsets(WindowInsets insets) {
        impl = new Impl(insets);
    }

    public static CompatInsets of(WindowInsets insets) {
        return new CompatInsets(insets);
    }

    /** The implementation part: the platform insets and those that override them. */
    public static final class Impl {
        public final WindowInsets insets;
        public Insets[] overridden;

        public Impl(WindowInsets insets) {
            this.insets = insets;
        }

        /** Sets the overridden insets; null clears them. */
        public void setOverriddenInsets(Insets[] overridden) {
            this.overridden = overridden;
        }
    }
}
