package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.jaltator.minty_mind.ZjuCourseActivity;

/** The caller's way to cancel: any code ends the flow as cancelled. */
public final class ControlReceiver extends ResultReceiver {
    public final ZjuCourseActivity activity;

    public ControlReceiver(ZjuCourseActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        activity.finishFlow(null, false);
    }
}
