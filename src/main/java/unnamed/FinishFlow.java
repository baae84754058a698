/*
 * Sends the flow's outcome to the receiver saved on the activity, then closes the screen. A
 * non-null payload wins over failed, so new FinishFlow(a, "x", true) still sends 2.
 */
package unnamed;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.jaltator.minty_mind.ZjuCourseActivity;

/** Sends the caller the outcome (2 payload, 4 failed, 3 cancelled) and closes the screen. */
public final class FinishFlow implements Action {
    public final ZjuCourseActivity activity;
    public final String payload;
    public final boolean failed;

    public FinishFlow(ZjuCourseActivity activity, String payload, boolean failed) {
        this.activity = activity;
        this.payload = payload;
        this.failed = failed;
    }

    @Override
    public final void invoke() {
        ResultReceiver receiver = activity.resultReceiver;
        if (receiver != null) {
            Bundle bundle = new Bundle();
            if (payload != null) {
                bundle.putString("payload", payload);
                receiver.send(2, bundle);
            } else {
                receiver.send(failed ? 4 : 3, bundle);
            }
        }
        // Clearing the receiver makes any later invoke skip sending, so the caller hears at most
        // one outcome.
        activity.resultReceiver = null;
        activity.finish();
    }
}
