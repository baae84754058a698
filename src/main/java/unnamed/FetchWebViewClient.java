/*
 * Watches page loads in the sign-in WebView and drives the screen's fetch state from them.
 * Callbacks pass through ignores first, so only the activity's current WebView on an unfinished
 * screen touches the flags and button. Each load start turns fetching off. Each finished load
 * either marks a sign-in in progress or, on a safe 教务 URL, turns fetching back on.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.jaltator.minty_mind.ZjuCourseActivity;

/**
 * Keeps the sign-in WebView on the school's hosts and turns fetching on once the 教务 page has
 * loaded; calls for another WebView or a finished screen are ignored.
 */
public final class FetchWebViewClient extends WebViewClient {
    public final int kind;
    public final ZjuCourseActivity activity;

    public FetchWebViewClient(int kind, ZjuCourseActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    private boolean ignores(WebView view) {
        return activity.finished || view != activity.webView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true cancels the navigation, so a tracked view can only go to URLs isSafe
        // accepts. An ignored view gets false and loads as by default.
        return !ignores(view) && !UriUtils.isSafe(request.getUrl());
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (ignores(view)) {
            return;
        }
        // Fetching stays off from every load start until onPageFinished confirms the 教务 page
        // again, so a fetch cannot begin mid-navigation.
        activity.canFetch = false;
        fetchButton().setEnabled(false);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (ignores(view) || url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if ("zjuam.zju.edu.cn".equals(host)) {
            // The user is signing in; the 教务 page that follows fetches by itself.
            activity.autoFetch = true;
        } else if ("zdbk.zju.edu.cn".equals(host) && UriUtils.isSafe(uri)) {
            activity.canFetch = true;
            // A fetch already running keeps the button disabled even though the page is ready.
            fetchButton().setEnabled(!activity.fetching);
            if (activity.statusView == null) {
                Checks.throwNotInitialized("status");
            }
            activity.statusView.setText("已登录，可点「获取课程与考试」。");
            if (activity.autoFetch) {
                // The flag is cleared before startFetch, so a later reload of the 教务 page waits
                // for the button instead of fetching again.
                activity.autoFetch = false;
                activity.startFetch();
            }
        }
    }

    private Button fetchButton() {
        if (activity.fetchButton == null) {
            Checks.throwNotInitialized("fetchButton");
        }
        return activity.fetchButton;
    }
}
