package unnamed;

import android.webkit.ValueCallback;

/** Runs the next step once the cookies are removed. */
public final class CookieClearCallback implements ValueCallback<Boolean> {
    public final Action next;

    public CookieClearCallback(Action next) {
        this.next = next;
    }

    @Override
    public final void onReceiveValue(Boolean removed) {
        next.invoke();
    }
}
