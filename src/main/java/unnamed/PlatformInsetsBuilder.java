/*
 * Builds compat insets from a platform WindowInsets builder, applying the inset types set so far
 * before wrapping the result.
 */
package unnamed;

import android.view.WindowInsets;

public abstract class PlatformInsetsBuilder extends InsetsBuilder {
    public final WindowInsets.Builder platformBuilder = new WindowInsets.Builder();

    @Override
    public CompatInsets build() {
        applyInsetTypes();
        CompatInsets insets = CompatInsets.of(this.platformBuilder.build());
        // Clears any overridden insets, so the result carries only the platform builder's values.
        insets.impl.setOverriddenInsets(null);
        return insets;
    }
}
