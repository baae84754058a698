/*
 * Runs a one-shot WebView sign-in whose bounds come from intent extras, and sends the caller a
 * control receiver as soon as those extras pass validation. It loads a fetch script from the
 * Flutter assets. On request, it wraps that script and injects it into the zdbk page, then polls a
 * random window key for the JSON result until a 25-second deadline. The main-looper handler, the
 * finished flag and the requestSeq counter are shared by startFetch, checkResult and finishFlow. A
 * new fetch or any teardown increments requestSeq, so older polls stop. finishFlow runs at most
 * once: it destroys the WebView, clears web data, and then hands control to FinishFlow.
 */
package com.jaltator.minty_mind;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Set;
import java.util.UUID;

import unnamed.Action;
import unnamed.ActionClickListener;
import unnamed.ArrayUtils;
import unnamed.BackCallback;
import unnamed.Checks;
import unnamed.ContinueClickListener;
import unnamed.ControlReceiver;
import unnamed.CookieClearCallback;
import unnamed.DelayedFetchTask;
import unnamed.Encodings;
import unnamed.FetchWebViewClient;
import unnamed.FinishFlow;
import unnamed.InsetsPassthroughListener;
import unnamed.PlainChromeClient;
import unnamed.ReceivedValueCallback;
import unnamed.ResultFailure;
import unnamed.SetUtils;
import unnamed.StringConcat;
import unnamed.UriUtils;

/** Temporary WebView for signing in to ZJU and fetching the current term's courses and exams. */
public final class ZjuCourseActivity extends Activity {
    public static final Set<String> allowedHosts = SetUtils.setOf(new String[]{
            "zjuam.zju.edu.cn",
            "zdbk.zju.edu.cn"
    });
    /**
     * Uri.encode percent-escapes the service URL's ':' and '/' characters, so it travels as a
     * single query value.
     */
    public static final String loginUrl = StringConcat.concat(
            "https://zjuam.zju.edu.cn/cas/login?service=",
            Uri.encode("https://zdbk.zju.edu.cn/jwglxt/xtgl/login_ssologin.html"));
    /**
     * Static, so it lasts for the whole process; WebView.setDataDirectorySuffix may only be called
     * before the process first uses a WebView. finishFlow also reads it to decide whether web data
     * needs clearing.
     */
    public static boolean dataDirSuffixSet = false;

    /**
     * Runs the delayed poll tasks on the main thread; finishFlow removes everything queued on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ResultReceiver resultReceiver;
    public WebView webView;
    public TextView statusView;
    public Button fetchButton;
    public String fetchScript;
    public int year;
    public int term;
    public boolean autoFetch;
    public boolean fetching;
    public boolean canFetch;
    public boolean finished;
    /**
     * Incremented by each fetch and by finishFlow; checkResult drops any poll whose captured value
     * no longer matches.
     */
    public int requestSeq;
    public BackCallback backCallback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 33 and later the back callback is registered here, and onDestroy unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BackCallback callback = new BackCallback(this, 1);
            backCallback = callback;
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
        }
        // FLAG_SECURE keeps the login page out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        resultReceiver = getIntent().getParcelableExtra("receiver");
        year = getIntent().getIntExtra("year", 0);
        term = getIntent().getIntExtra("term", 0);
        String requestIdText = getIntent().getStringExtra("requestId");
        UUID requestId = null;
        // A malformed requestId string is captured as a ResultFailure instead of throwing, which
        // leaves requestId null.
        if (resultReceiver != null && requestIdText != null) {
            Object requestIdResult;
            try { requestIdResult = UUID.fromString(requestIdText); }
            catch (Throwable error) { requestIdResult = new ResultFailure(error); }
            requestId = (requestIdResult instanceof ResultFailure) ? null :
                    (UUID) requestIdResult;
        }
        // Year must lie in 2020..2100 and term must be 3 or 12; for example, year 2101 or term 5
        // ends the activity before anything is sent to the receiver.
        if (resultReceiver == null || requestIdText == null || requestId == null
                || year < 2020 || year >= 2101
                || !ArrayUtils.asList(new Integer[]{3, 12}).contains(term)) {
            finish();
            return;
        }
        // Send the caller a parcelled copy of the control receiver.
        ResultReceiver control = new ControlReceiver(this, handler);
        ResultReceiver reserveControl = resultReceiver;
        if (reserveControl != null) {
            Bundle controlBundle = new Bundle();
            Parcel controlParcel = Parcel.obtain();
            ResultReceiver copiedControl;
            try {
                // Writing a ResultReceiver to a Parcel and reading it back produces a receiver
                // whose send calls reach the original control receiver over binder. The data
                // position must be reset to 0 so the read starts at the written data, and the
                // parcel is recycled even if the copy fails.
                control.writeToParcel(controlParcel, 0);
                controlParcel.setDataPosition(0);
                copiedControl = ResultReceiver.CREATOR.createFromParcel(
                        controlParcel);
            } finally {
                controlParcel.recycle();
            }
            controlBundle.putParcelable("control", copiedControl);
            // Result code 1 carries the control receiver in the "control" key.
            reserveControl.send(1, controlBundle);
        }

        String script;
        try {
            // This must run before the WebView is constructed below. If it throws, the flag stays
            // false and finishFlow skips web data clearing.
            if (!dataDirSuffixSet) {
                WebView.setDataDirectorySuffix("zju_school");
                dataDirSuffixSet = true;
            }
            InputStream scriptStream = getAssets().open(
                    "flutter_assets/assets/school/zju_fetch.js");
            InputStreamReader scriptReader = new InputStreamReader(
                    scriptStream, Encodings.UTF_8);
            try (BufferedReader bufferedReader = new BufferedReader(
                    scriptReader, 8192)) {
                StringWriter writer = new StringWriter();
                char[] buffer = new char[8192];
                // read returns -1 at end of stream; each chunk of up to 8192 chars is appended, so
                // the whole asset ends up in script.
                for (int read = bufferedReader.read(buffer); read >= 0; read = bufferedReader.read(buffer)) {
                    writer.write(buffer, 0, read);
                }
                script = writer.toString();
            }
        } catch (Exception error) {
            // Failure here happens before any view exists, so finishFlow runs with webView still
            // null.
            finishFlow(null, true);
            return;
        }

        try {
            fetchScript = script;
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setOnApplyWindowInsetsListener(new InsetsPassthroughListener());
            LinearLayout toolbar = new LinearLayout(this);
            addButton(this, toolbar, "取消", new ActionClickListener(this, 0));
            addButton(this, toolbar, "重新登录", new ActionClickListener(this, 1));
            Button getButton = addButton(this, toolbar, "获取课程与考试", new ActionClickListener(this, 2));
            // The fetch button starts disabled; startFetch additionally requires canFetch and the
            // zdbk host.
            getButton.setEnabled(false);
            fetchButton = getButton;
            statusView = new TextView(this);
            statusView.setText("正在准备临时登录窗口…");
            statusView.setPadding(16, 4, 16, 4);
            TextView note = new TextView(this);
            note.setText("临时网页数据仅在应用私有存储中使用，打开前和关闭时清理。" +
                    "获取后先预览，确认才保存。");
            note.setTextSize(12);
            note.setPadding(16, 4, 16, 8);
            webView = new WebView(this);
            // Excludes the WebView and all of its descendants from autofill.
            webView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            WebSettings settings = webView.getSettings();
            // JavaScript and DOM storage are needed for the login page and the injected script.
            // File and content access, mixed content, geolocation, popups, caching and form-data
            // saving are all turned off.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAllowFileAccess(false);
            settings.setAllowContentAccess(false);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            settings.setGeolocationEnabled(false);
            settings.setSupportMultipleWindows(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
            settings.setSaveFormData(false);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            // Only first-party cookies are kept for this WebView.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, false);
            webView.setWebViewClient(new FetchWebViewClient(1, this));
            webView.setWebChromeClient(new PlainChromeClient());
            root.addView(toolbar);
            root.addView(statusView);
            root.addView(note);
            // Zero height with weight 1 makes the WebView fill whatever space the toolbar, status
            // and note leave.
            root.addView(webView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
            // Web data is wiped before first use, and action 3 runs only after cookie removal
            // completes.
            clearWebData(new ActionClickListener(this, 3));
        } catch (Exception error) {
            // Any failure while building the UI tears the flow down as failed.
            finishFlow(null, true);
        }
    }

    @Override
    public final void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BackCallback callback = backCallback;
            if (callback != null) {
                getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(callback);
            }
        }
        backCallback = null;
        // Destroying the activity without a prior finishFlow still triggers teardown and cleanup,
        // reported as not failed with no payload.
        if (!finished) {
            finishFlow(null, false);
        }
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // Back presses go through finishFlow instead of the default back handling.
        finishFlow(null, false);
    }

    /**
     * Width 0 with weight 1 gives every toolbar button an equal share of the row. The listener is
     * wrapped in a ContinueClickListener.
     */
    public static final Button addButton(ZjuCourseActivity activity, LinearLayout toolbar, String text,
            Action listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setTextSize(13);
        button.setOnClickListener(new ContinueClickListener(listener));
        toolbar.addView(button, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Re-reads webView before each step, so with a null view only WebStorage and cookies are
     * cleared. next runs from the cookie-removal callback, after the asynchronous cookie clear
     * finishes.
     */
    public final void clearWebData(Action next) {
        WebView reserveView = webView;
        if (reserveView != null) {
            reserveView.clearCache(true);
        }
        reserveView = webView;
        if (reserveView != null) {
            reserveView.clearHistory();
        }
        reserveView = webView;
        if (reserveView != null) {
            reserveView.clearFormData();
        }
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().removeAllCookies(new CookieClearCallback(next));
    }

    public final void finishFlow(String payload, boolean failed) {
        // The finished flag makes repeated calls, such as from onBackPressed and then onDestroy,
        // do nothing after the first.
        if (finished) {
            return;
        }
        finished = true;
        // Bumping the counter and removing all handler callbacks together stop any poll that is
        // queued or already in flight.
        requestSeq++;
        handler.removeCallbacksAndMessages(null);
        // The WebView is stopped, its clients are detached so no further page callbacks arrive,
        // and it is removed from its parent before it is destroyed and the field is cleared.
        WebView view = webView;
        if (view != null) {
            view.stopLoading();
        }
        view = webView;
        if (view != null) {
            view.setWebViewClient(new WebViewClient());
        }
        view = webView;
        if (view != null) {
            view.setWebChromeClient(null);
        }
        View webViewParent = webView;
        if (webViewParent != null) {
            ViewParent parent = webViewParent.getParent();
            ViewGroup parentView = (parent instanceof ViewGroup) ? ((ViewGroup) parent)
                    : null;
            if (parentView != null) {
                parentView.removeView(webViewParent);
            }
        }
        view = webView;
        if (view != null) {
            view.clearCache(true);
        }
        view = webView;
        if (view != null) {
            view.destroy();
        }
        webView = null;
        FinishFlow cookieDone = new FinishFlow(this, payload, failed);
        // If clearing throws, the receiver gets code 5 with an empty bundle, is dropped, and the
        // activity finishes without running FinishFlow. When the flag is false, FinishFlow runs at
        // once without clearing.
        if (dataDirSuffixSet) {
            try {
                clearWebData(cookieDone);
            } catch (Exception clearFailure) {
                if (resultReceiver != null) {
                    resultReceiver.send(5, new Bundle());
                }
                resultReceiver = null;
                finish();
            }
        } else {
            cookieDone.invoke();
        }
    }

    public final void startLogin() {
        if (finished) {
            return;
        }
        // Does nothing once finished; otherwise it clears autoFetch, disables the fetch button and
        // loads the CAS login page.
        autoFetch = false;
        Button buttonReference = fetchButton;
        if (buttonReference == null) {
            Checks.throwNotInitialized("fetchButton");
            throw null;
        }
        buttonReference.setEnabled(false);
        TextView statusText = statusView;
        if (statusText == null) {
            Checks.throwNotInitialized("status");
            throw null;
        }
        statusText.setText("请在浙江大学官方页面登录，完成后自动获取课程与考试。");
        WebView currentWebView = webView;
        if (currentWebView != null) {
            currentWebView.loadUrl(loginUrl);
        }
    }

    public final void startFetch() {
        WebView webView = this.webView;
        Uri url = null;
        if (webView != null) {
            String currentUrl;
            if ((currentUrl = webView.getUrl()) != null) {
                url = Uri.parse(currentUrl);
            }
            // A fetch starts only if the flow is not finished, no fetch is running, canFetch is
            // set, and the current URL passes UriUtils.isSafe with host exactly zdbk.zju.edu.cn.
            if (!finished && !fetching && canFetch && UriUtils.isSafe(url)) {
                String host = url == null ? null : url.getHost();
                if (Checks.areEqual(host, "zdbk.zju.edu.cn")) {
                    // fetching stays true until the poll times out, which blocks overlapping
                    // fetches.
                    fetching = true;
                    Button button = this.fetchButton;
                    if (button == null) {
                        Checks.throwNotInitialized("fetchButton");
                        throw null;
                    }
                    button.setEnabled(false);
                    TextView status = this.statusView;
                    if (status == null) {
                        Checks.throwNotInitialized("status");
                        throw null;
                    }
                    status.setText("正在读取当前学期课程与考试，请稍候…");
                    // The new sequence value both identifies this fetch and invalidates polls from
                    // any earlier one.
                    requestSeq++;
                    int requestId = requestSeq;
                    // The script stores its JSON result under a random window key that is polled later.
                    UUID token = UUID.randomUUID();
                    // The key is "__jaltator_" followed by the 32 hex digits of the UUID without
                    // dashes.
                    String resultKey = "__jaltator_".concat(token.toString().replace("-", ""));
                    int currentYear = this.year;
                    int currentTerm = this.term;
                    // With year 2024 and term 3, the wrapper reads (()=>{const
                    // year=2024,term=3;window['KEY']=null;(async()=>{SCRIPT\n})().then(...)})().
                    // The script body runs inside an async function, so it can await and return
                    // its result. A resolved value is stored as JSON, while a rejection stores
                    // {"state":"format"}. The newline keeps a trailing line comment in the script
                    // from swallowing the closing brace.
                    StringBuilder script = new StringBuilder();
                    script.append("(()=>{");
                    script.append("const year=");
                    script.append(currentYear);
                    script.append(",term=");
                    script.append(currentTerm);
                    script.append(";");
                    script.append("window['");
                    script.append(resultKey);
                    script.append("']=null;");
                    script.append("(async()=>{");
                    String fetchRule = this.fetchScript;
                    if (fetchRule == null) {
                        Checks.throwNotInitialized("script");
                        throw null;
                    }
                    script.append(fetchRule);
                    script.append("\n})().then(v=>{window['");
                    script.append(resultKey);
                    script.append("']=JSON.stringify(v)},()=>{window['");
                    script.append(resultKey);
                    script.append("']='{\"state\":\"format\"}'});");
                    script.append("})()");
                    // The wrapper returns immediately, so no callback is needed here; the result
                    // is read later by polling the key.
                    webView.evaluateJavascript(script.toString(), null);
                    // The first poll runs 150 ms later. The deadline uses elapsedRealtime, which
                    // wall-clock changes do not affect: a fetch started at 1,000,000 ms times out
                    // on any poll after 1,025,000 ms.
                    handler.postDelayed(new DelayedFetchTask(this, requestId, webView,
                            SystemClock.elapsedRealtime() + 25000L, resultKey, 1), 150L);
                }
            }
        }
    }

    /** Reads and removes the stored result, or reports a timeout once the deadline has passed. */
    public static final void checkResult(ZjuCourseActivity activity, int seq, WebView view,
            long deadline, String key) {
        // Stale polls end silently when the flow has finished, a newer fetch or teardown changed
        // requestSeq, or the WebView was replaced.
        if (activity.finished || activity.requestSeq != seq || activity.webView != view) {
            return;
        }
        if (SystemClock.elapsedRealtime() > deadline) {
            // On timeout the button is re-enabled and the key is deleted, so a late result is not
            // left in the page.
            activity.fetching = false;
            Button button = activity.fetchButton;
            if (button == null) {
                Checks.throwNotInitialized("fetchButton");
                throw null;
            }
            button.setEnabled(true);
            StringBuilder clear = new StringBuilder();
            clear.append("delete window['");
            clear.append(key);
            clear.append("']");
            view.evaluateJavascript(clear.toString(), null);
            TextView status = activity.statusView;
            if (status != null) {
                status.setText("读取超时，请检查网络后重试。");
                return;
            } else {
                Checks.throwNotInitialized("status");
                throw null;
            }
        }
        // The poll returns null until the stored value is a string, then deletes the key and
        // returns it, so each result is read once. evaluateJavascript passes the callback the JSON
        // encoding of that return value.
        StringBuilder poll = new StringBuilder();
        poll.append("(()=>{");
        poll.append("const v=window['");
        poll.append(key);
        poll.append("'];");
        poll.append("if(typeof v!=='string')return null;");
        poll.append("delete window['");
        poll.append(key);
        poll.append("'];");
        poll.append("return v;");
        poll.append("})()");
        view.evaluateJavascript(poll.toString(), new ReceivedValueCallback(activity, seq, view, deadline, key));
    }
}
