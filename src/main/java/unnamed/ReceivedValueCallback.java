/*
 * Handles the value returned by a script evaluated in the activity's WebView. Stale results are
 * dropped, and a null result is polled again through a DelayedFetchTask after 150 ms. A real
 * result re-enables the fetch button, is unwrapped from its JSON string encoding, parsed into a
 * JSONObject and routed on its state field. State "ok" sends the object to TimetableParser with
 * the activity's year and term and passes the grouped result to finishFlow; every other state or
 * failure ends with a message in the status view.
 */
package unnamed;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltator.minty_mind.ZjuCourseActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ReceivedValueCallback implements ValueCallback {
    public final ZjuCourseActivity activity;
    /**
     * Request sequence captured when the script was started; a mismatch with activity.requestSeq
     * marks the result as stale.
     */
    public final int requestId;
    public final WebView webView;
    /**
     * Passed unchanged to every retry task together with key; this class never reads either one
     * itself.
     */
    public final long deadline;
    public final String key;

    public ReceivedValueCallback(ZjuCourseActivity activity, int requestId, WebView webView, long deadline, String key) {
        this.activity = activity;
        this.requestId = requestId;
        this.webView = webView;
        this.deadline = deadline;
        this.key = key;
    }

    @Override
    public final void onReceiveValue(Object result) {
        String raw = (String) result;
        Object parsed;
        String status;
        Object entries;
        TextView statusView;
        // Ignore results that belong to a finished activity, an older request or another WebView.
        if (activity.finished || activity.requestSeq != requestId || activity.webView != webView) {
            return;
        }
        // Script result not ready yet; poll again shortly.
        if (raw == null || raw.equals("null")) {
            // The retry carries the same request id and WebView, so the staleness check above
            // still applies to it.
            activity.handler.postDelayed(new DelayedFetchTask(activity, requestId, webView, deadline, key, 0), 150);
            return;
        }
        // Any non-null result ends the fetch, so the in-progress flag is cleared and the button
        // enabled before any outcome is shown.
        activity.fetching = false;
        View view = activity.fetchButton;
        if (view != null) {
            view.setEnabled(true);
        } else {
            // A missing view always ends in an exception here, either from
            // Checks.throwNotInitialized or from throw null.
            Checks.throwNotInitialized("fetchButton");
            throw null;
        }
        // Raw text longer than 16,777,216 characters (2^24) is rejected before any parsing, so an
        // oversized result never reaches the tokenizer.
        if (raw.length() > 16777216) {
            TextView textView = activity.statusView;
            if (textView != null) {
                textView.setText("学校返回的数据过大，请使用手动导入。");
                return;
            } else {
                Checks.throwNotInitialized("status");
                throw null;
            }
        }
        String json;
        try {
            // The script result is a JSON-encoded string that itself holds a JSON object.
            json = (String) new JSONTokener(raw).nextValue();
            // The unwrapped JSON text has its own cap of 8,388,608 characters, half the raw limit.
            if (json.length() > 8388608) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            parsed = new JSONObject(json);
        } catch (Throwable error) {
            // Every failure, including the size requirement, becomes ResultFailure. It then turns
            // into null and falls through to the generic message at the end.
            parsed = new ResultFailure(error);
        }
        if (parsed instanceof ResultFailure) {
            parsed = null;
        }
        JSONObject jsonObject = (JSONObject) parsed;
        if (jsonObject != null) {
            // optString returns an empty string rather than null when state is missing, so a
            // missing state matches no case and falls through to the generic message.
            status = jsonObject.optString("state");
        } else {
            status = null;
        }
        if (status != null) {
            switch (status) {
                case "captcha":
                    statusView = activity.statusView;
                    if (statusView != null) {
                        statusView.setText("请输入网页上方的学校验证码，再点「获取课程与考试」。");
                        return;
                    } else {
                        Checks.throwNotInitialized("status");
                        throw null;
                    }
                case "login":
                    statusView = activity.statusView;
                    if (statusView != null) {
                        statusView.setText("登录已失效或尚未完成，请点「重新登录」。");
                        return;
                    } else {
                        Checks.throwNotInitialized("status");
                        throw null;
                    }
                case "ok":
                    try {
                        // A parser exception and a null result are treated alike; both lead to the
                        // unrecognised-format message.
                        entries = TimetableParser.parse(jsonObject, activity.year, activity.term);
                    } catch (Throwable error) {
                        entries = new ResultFailure(error);
                    }
                    Map grouped = (Map) (entries instanceof ResultFailure ? null : entries);
                    if (grouped == null) {
                        TextView textView = activity.statusView;
                        if (textView != null) {
                            textView.setText("返回格式无法识别，请使用手动导入。");
                            return;
                        } else {
                            Checks.throwNotInitialized("status");
                            throw null;
                        }
                    }
                    try {
                        // JSONObject.put returns the same object, so the chain adds state "ok" to
                        // the object built from the parsed map before it is serialised for
                        // finishFlow.
                        activity.finishFlow(new JSONObject(grouped).put("state", "ok").toString(), false);
                    } catch (JSONException error) {
                        // rethrow lets the checked JSONException from put escape unchanged without
                        // a throws clause on onReceiveValue.
                        throw rethrow(error);
                    }
                    return;
                case "timeout":
                    statusView = activity.statusView;
                    if (statusView != null) {
                        statusView.setText("学校连接超时，请重试。");
                        return;
                    } else {
                        Checks.throwNotInitialized("status");
                        throw null;
                    }
            }
        }
        // Reached on a failed parse, a missing state, or a state none of the cases handle.
        statusView = activity.statusView;
        if (statusView != null) {
            statusView.setText("未能读取课表，学校返回格式可能变化，请重试或手动导入。");
        } else {
            Checks.throwNotInitialized("status");
            throw null;
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged;
        // the RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
