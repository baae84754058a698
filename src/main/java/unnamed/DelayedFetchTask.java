/*
 * Runs later on the thread it is posted to and hands ZjuCourseActivity.checkResult the values
 * captured when it was built, so a delayed poll sees the sequence number, WebView, deadline and
 * key it was posted for, not whatever the activity holds by then.
 */
package unnamed;

import android.webkit.WebView;

import com.jaltator.minty_mind.ZjuCourseActivity;

/** Polls for the fetch script's result: kind 1 is the first poll, 0 a retry. */
public final class DelayedFetchTask implements Runnable {
    public final ZjuCourseActivity activity;
    public final int seq;
    public final WebView webView;
    public final long deadline;
    public final String key;
    public final int kind;

    public DelayedFetchTask(ZjuCourseActivity activity, int seq, WebView webView, long deadline,
            String key, int kind) {
        this.activity = activity;
        this.seq = seq;
        this.webView = webView;
        this.deadline = deadline;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ZjuCourseActivity.checkResult(activity, seq, webView, deadline, key);
    }
}
