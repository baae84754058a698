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
public final class ResultHandler implements lg {
    public final MainActivity activity;
    public final ng channel;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public PendingResult pendingResult;

    public ResultHandler(MainActivity activity, x binaryMessenger) {
        this.activity = activity;
        channel = new ng(binaryMessenger, "jaltator/school_import");
        channel.b(this);
    }

    @Override
    public final void onMethodCall(jg call, mg result) {
        if (call.a.equals("cancelZju")) {
            PendingResult pending = pendingResult;
            // The control receiver closes the sign-in screen as cancelled.
            if (pending != null && pending.control != null) {
                pending.control.send(0, null);
            }
            ((ca) result).a(null);
            return;
        }
        if (!call.a.equals("fetchZju")) {
            result.b();
            return;
        }
        if (pendingResult != null) {
            ((ca) result).c("school_busy", "已有导入正在进行。", null);
            return;
        }
        PendingResult pending = new PendingResult(this, (ca) result);
        pendingResult = pending;
        try {
            Intent intent = new Intent(activity, ZjuCourseActivity.class);
            intent.putExtra("receiver", pending);
            intent.putExtra("year", ((Number) call.a("year")).intValue());
            intent.putExtra("term", ((Number) call.a("term")).intValue());
            intent.putExtra("requestId", UUID.randomUUID().toString());
            activity.startActivityForResult(intent, 48130);
        } catch (Exception error) {
            pendingResult = null;
            ((ca) result).c("school_unavailable", "无法打开学校登录窗口。", null);
        }
    }
}
