package unnamed;

import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Receives the sign-in screen's codes for one fetchZju call: 1 hands over the control receiver,
 * any other code answers the call once.
 */
public final class PendingResult extends ResultReceiver {
    public final ResultHandler owner;
    public final MethodResult result;
    public ResultReceiver control;

    public PendingResult(ResultHandler owner, MethodResult result) {
        super(owner.handler);
        this.owner = owner;
        this.result = result;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == 1) {
            control = resultData == null ? null : resultData.getParcelable("control");
            return;
        }
        deliver(resultCode, resultData);
    }

    /** Answers the call unless it was answered already or a newer call replaced it. */
    public final void deliver(int resultCode, Bundle resultData) {
        if (owner.pendingResult != this) {
            return;
        }
        owner.pendingResult = null;
        switch (resultCode) {
            case 2:
                result.success(resultData == null ? null : resultData.getString("payload"));
                break;
            case 4:
            case 5:
                result.error("school_fetch_failed", "读取课程与考试失败，请重试。", null);
                break;
            default:
                result.success(null);
                break;
        }
    }
}
