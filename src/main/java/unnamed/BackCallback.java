package unnamed;

import android.window.OnBackInvokedCallback;

import com.jaltator.minty_mind.ZjuCourseActivity;

/** Back on the sign-in screen ends the flow as cancelled, as onBackPressed does. */
public final class BackCallback implements OnBackInvokedCallback {
    public final ZjuCourseActivity activity;
    public final int kind;

    public BackCallback(ZjuCourseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onBackInvoked() {
        activity.finishFlow(null, false);
    }
}
