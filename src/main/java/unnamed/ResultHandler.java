/*
 * Each fetchZju call is kept in a PendingResult that is stored in pendingResult while the sign-in
 * screen runs. That PendingResult answers the call once through deliver. cancelZju reaches the
 * screen only through the control receiver the PendingResult has received.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jaltator.minty_mind.MainActivity;
import com.jaltator.minty_mind.ZjuCourseActivity;

import java.util.UUID;

/**
 * Handles the "jaltator/school_import" channel calls; one import runs at a time, tracked through
 * pendingResult.
 */
public final class ResultHandler implements MethodCallHandler {
    public final MainActivity activity;
    public final MethodChannel channel;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public PendingResult pendingResult;

    public ResultHandler(MainActivity activity, BinaryMessenger binaryMessenger) {
        this.activity = activity;
        channel = new MethodChannel(binaryMessenger, "jaltator/school_import");
        channel.setMethodCallHandler(this);
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResultBase result) {
        if (call.method.equals("cancelZju")) {
            PendingResult pending = pendingResult;
            // The control receiver closes the sign-in screen as cancelled.
            if (pending != null && pending.control != null) {
                // If the control receiver has not arrived yet, nothing is sent.
                pending.control.send(0, null);
            }
            ((MethodResult) result).success(null);
            return;
        }
        if (!call.method.equals("fetchZju")) {
            result.notImplemented();
            return;
        }
        if (pendingResult != null) {
            ((MethodResult) result).error("school_busy", "已有导入正在进行。", null);
            return;
        }
        PendingResult pending = new PendingResult(this, (MethodResult) result);
        // pendingResult is set before the screen starts, because PendingResult.deliver answers
        // only while it is still the stored one.
        pendingResult = pending;
        try {
            Intent intent = new Intent(activity, ZjuCourseActivity.class);
            intent.putExtra("receiver", pending);
            // A missing or non-numeric year or term throws inside the try and ends as
            // school_unavailable.
            intent.putExtra("year", ((Number) call.argument("year")).intValue());
            intent.putExtra("term", ((Number) call.argument("term")).intValue());
            intent.putExtra("requestId", UUID.randomUUID().toString());
            activity.startActivityForResult(intent, 48130);
        } catch (Exception error) {
            // Clearing it keeps the next fetchZju from being refused as busy.
            pendingResult = null;
            ((MethodResult) result).error("school_unavailable", "无法打开学校登录窗口。", null);
        }
    }
}
