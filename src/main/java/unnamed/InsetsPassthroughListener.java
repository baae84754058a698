package unnamed;

import android.view.View;
import android.view.WindowInsets;

/** Pads its view by the system-bar insets and passes the insets on. */
public final class InsetsPassthroughListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return insets;
    }
}
