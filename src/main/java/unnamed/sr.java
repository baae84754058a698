package unnamed;

import android.view.WindowInsets;

public abstract class sr extends wr {
    public final WindowInsets.Builder a = new WindowInsets.Builder();

    @Override
    public hs b() {
        a();
        // The builder is shared, so each call builds a fresh WindowInsets from its current state.
        hs insets = hs.a(this.a.build());
        insets.a.k(null);
        return insets;
    }
}
