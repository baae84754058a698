package unnamed;

import android.view.View;

/** Runs its action when the view is clicked. */
public final class ContinueClickListener implements View.OnClickListener {
    public final Action action;

    public ContinueClickListener(Action action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        action.invoke();
    }
}
