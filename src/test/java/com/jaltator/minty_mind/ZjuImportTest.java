/*
 * Drives the school timetable import under Robolectric, starting from a fetchZju call on the
 * jaltator/school_import channel, which makes MainActivity start ZjuCourseActivity for a result.
 * The tests then build that screen from the started intent and act as its WebView by hand. signIn
 * fires onPageFinished for the sign-in page and then the zdbk page. poll advances the main looper
 * and takes the callback of the last evaluated script, and answer feeds that callback a result.
 * Each test checks what reached the channel call (answered, value, errorCode), the screen's status
 * text and fetch button, and whether the app still holds a pending result. The last two tests call
 * UriUtils and TimetableParser directly.
 */
package com.jaltator.minty_mind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import unnamed.TimetableParser;
import unnamed.UriUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceResultReceiver.class)
public class ZjuImportTest {
    /**
     * Used both as a URL that isSafe must accept and as the page whose finished load the screen
     * reacts to.
     */
    private static final String ZDBK = "https://zdbk.zju.edu.cn/jwglxt/xtgl/index_initMenu.html";

    private MainActivity app;
    /**
     * Records how the app answered the channel call: answered, answers, value and errorCode are
     * all read below.
     */
    private ChannelCall call;
    /**
     * Kept so the same intent can build the screen and later be handed back to receiveResult.
     */
    private Intent started;
    private ZjuCourseActivity screen;

    @Before
    public void startApp() {
        // A fresh MainActivity for each test; setup runs onCreate, which registers the channels.
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void fetch(int year, int term) {
        call = ChannelCall.call(app, "jaltator/school_import", "fetchZju", Map.of("year", year, "term", term));
        ShadowActivity.IntentForResult forResult = shadowOf(app).getNextStartedActivityForResult();
        // Robolectric's receiveResult later looks up this request code from started, so tests must
        // pass back the very intent object captured here.
        assertEquals(48130, forResult.requestCode);
        started = forResult.intent;
    }

    private void openScreen(Intent intent) {
        screen = Robolectric.buildActivity(ZjuCourseActivity.class, intent).setup().get();
        // Runs only tasks already due on the main looper, such as those posted while the screen
        // starts, without moving the clock.
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ShadowWebView web() {
        return shadowOf(screen.webView);
    }

    /** Signs in and lands on the 教务 page, which starts the fetch. */
    private void signIn() {
        WebView view = screen.webView;
        // The sign-in page finishes first, then the zdbk page; signIn keeps that order on every
        // call.
        web().getWebViewClient().onPageFinished(view, "https://zjuam.zju.edu.cn/cas/login");
        view.loadUrl(ZDBK);
        web().getWebViewClient().onPageFinished(view, ZDBK);
    }

    @SuppressWarnings("unchecked")
    private ValueCallback<String> poll() {
        // 150 ms of fake time is enough for the screen to evaluate its next poll in every test
        // here.
        idle(150);
        return (ValueCallback<String>) web().getLastEvaluatedJavascriptCallback();
    }

    private void answer(ValueCallback<String> callback, JSONObject result) {
        // evaluateJavascript hands back its value as JSON text, so a string result arrives quoted;
        // for example {"state":"ok"} arrives as "{\"state\":\"ok\"}", which quote reproduces.
        callback.onReceiveValue(JSONObject.quote(result.toString()));
        // Runs whatever the screen posts on receiving the answer.
        idle(0);
    }

    private static JSONObject row(String... pairs) throws Exception {
        JSONObject row = new JSONObject();
        // Arguments are taken two at a time as key then value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    @Test
    public void fetchFromTheAppAnswersTheParsedTerm() throws Exception {
        fetch(2024, 3);
        assertEquals(ZjuCourseActivity.class.getName(), started.getComponent().getClassName());
        openScreen(started);
        assertEquals(ZjuCourseActivity.loginUrl, web().getLastLoadedUrl());

        signIn();
        try (InputStream in = app.getAssets().open("flutter_assets/assets/school/zju_fetch.js")) {
            String asset = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The whole asset text must appear inside the evaluated script.
            assertTrue(web().getLastEvaluatedJavascript().contains(asset));
        }
        assertTrue(screen.fetching);
        ValueCallback<String> callback = poll();
        // Nothing reaches the app while the poll is unanswered.
        assertFalse(call.answered);

        // Two rows of one course, on day 1 sections 1-2 and on day 3 section 3. They come back as
        // one array of two sessions under the course name, and the single section gives start and
        // end both 3.
        JSONObject result = new JSONObject().put("state", "ok")
                .put("courses", new JSONArray()
                        .put(row("kcmc", "微积分", "xm", "王老师", "cdmc", "东1A-101", "xqj", "1", "jcs", "1-2", "zcd", "1-16周"))
                        .put(row("kcmc", "微积分", "xm", "王老师", "cdmc", "东1A-102", "xqj", "3", "jcs", "3", "zcd", "1-8周")))
                .put("exams", new JSONArray()
                        .put(row("kcmc", "微积分", "kssj", "2025-01-10(09:00-11:00)", "cdmc", "西1-201", "zwh", "12")));
        answer(callback, result);

        assertTrue(screen.isFinishing());
        assertTrue(call.answered);
        JSONObject payload = new JSONObject((String) call.value);
        assertEquals("ok", payload.getString("state"));
        // The year comes from the fetch argument; the result JSON carries none.
        assertEquals(2024, payload.getInt("year"));
        JSONArray sessions = payload.getJSONObject("courses").getJSONArray("微积分");
        assertEquals(2, sessions.length());
        assertEquals(3, sessions.getJSONObject(1).getInt("startSection"));
        assertEquals(3, sessions.getJSONObject(1).getInt("endSection"));
        assertEquals("东1A-101", sessions.getJSONObject(0).getString("room"));
        assertEquals("12", payload.getJSONArray("exams").getJSONObject(0).getString("seat"));
        // Once answered, the app drops its pending result, so a later fetch is not refused as
        // busy.
        assertNull(app.resultHandler.pendingResult);
    }

    @Test
    public void rejectedInputStillAnswersTheAppWithNull() {
        // Each pass overrides one extra of the started intent with a refused value: year 2019,
        // term 5, or a request ID that is no UUID.
        for (String rejected : new String[]{"year", "term", "requestId"}) {
            // Reusing fetch in the loop works only because the previous pass left the call
            // answered and nothing pending.
            fetch(2024, 12);
            Intent intent = new Intent(started);
            if (rejected.equals("year")) {
                intent.putExtra("year", 2019);
            } else if (rejected.equals("term")) {
                intent.putExtra("term", 5);
            } else {
                intent.putExtra("requestId", "not-a-uuid");
            }
            openScreen(intent);
            assertTrue(rejected, screen.isFinishing());
            // The screen finishes before it ever creates its WebView.
            assertNull(rejected, screen.webView);
            shadowOf(app).receiveResult(started, Activity.RESULT_CANCELED, null);
            // The null answer is not given as the canceled result arrives; it comes once the
            // looper runs on, here within 1000 ms.
            assertFalse(rejected, call.answered);
            idle(1000);
            assertTrue(rejected, call.answered);
            assertNull(rejected, call.value);
            assertNull(rejected, call.errorCode);
        }
    }

    @Test
    public void schoolAnswersSetTheirTextAndTurnFetchBackOn() throws Exception {
        fetch(2024, 3);
        openScreen(started);
        signIn();
        // Each school state maps to its own status text; a bare ok with no courses or exams counts
        // as a format that cannot be read.
        String[][] answers = {
                {"captcha", "请输入网页上方的学校验证码，再点「获取课程与考试」。"},
                {"login", "登录已失效或尚未完成，请点「重新登录」。"},
                {"timeout", "学校连接超时，请重试。"},
                {"moved", "未能读取课表，学校返回格式可能变化，请重试或手动导入。"},
                {"ok", "返回格式无法识别，请使用手动导入。"},
        };
        for (String[] expected : answers) {
            ValueCallback<String> callback = poll();
            answer(callback, new JSONObject().put("state", expected[0]));
            assertEquals(expected[1], screen.statusView.getText().toString());
            assertTrue(screen.fetchButton.isEnabled());
            // A click disables the button until the next answer enables it again, and starts the
            // next poll.
            screen.fetchButton.performClick();
            assertFalse(screen.fetchButton.isEnabled());
        }
        ValueCallback<String> callback = poll();
        // 16777217 is 2^24 + 1 characters inside the quotes; a reply that long gets the too-large
        // text and is not sent to the app.
        callback.onReceiveValue("\"" + "x".repeat(16777217) + "\"");
        assertEquals("学校返回的数据过大，请使用手动导入。", screen.statusView.getText().toString());
        assertTrue(screen.fetchButton.isEnabled());
        assertFalse(call.answered);

        // 重新登录 wipes the session and loads the sign-in page again.
        ((LinearLayout) screen.fetchButton.getParent()).getChildAt(1).performClick();
        assertEquals(ZjuCourseActivity.loginUrl, web().getLastLoadedUrl());
        assertFalse(screen.fetchButton.isEnabled());
    }

    @Test
    public void unansweredPollsRetryUntilTheDeadline() {
        fetch(2024, 3);
        openScreen(started);
        signIn();
        ValueCallback<String> first = poll();
        // The string null, as evaluateJavascript gives for no value, counts as no answer yet, so
        // the screen polls again with a new callback.
        first.onReceiveValue("null");
        ValueCallback<String> retry = poll();
        assertNotSame(first, retry);
        // Moving the clock 25 s past the start puts the next empty answer beyond the deadline, so
        // it gives the timeout text instead of another poll.
        idle(25000);
        retry.onReceiveValue(null);
        idle(150);
        assertEquals("读取超时，请检查网络后重试。", screen.statusView.getText().toString());
        assertTrue(screen.fetchButton.isEnabled());
        assertFalse(call.answered);
    }

    @Test
    public void cancelBackAndCancelZjuAnswerNull() {
        // Three ways out: the channel's cancelZju method, the first button in the row, and the
        // back key.
        for (String way : new String[]{"cancelZju", "取消", "back"}) {
            fetch(2024, 3);
            openScreen(started);
            if (way.equals("取消")) {
                ((LinearLayout) screen.fetchButton.getParent()).getChildAt(0).performClick();
            } else if (way.equals("back")) {
                screen.onBackPressed();
            } else {
                // cancelZju answers its own call at once with null and makes the screen finish as
                // well.
                ChannelCall cancel = ChannelCall.call(app, "jaltator/school_import", "cancelZju", null);
                assertTrue(cancel.answered);
                assertNull(cancel.value);
            }
            // The screen's result reaches the app too; the receiver's answer came first and wins.
            shadowOf(app).receiveResult(started, Activity.RESULT_CANCELED, null);
            idle(1000);
            assertTrue(way, screen.isFinishing());
            assertEquals(way, 1, call.answers);
            assertNull(way, call.value);
            assertNull(way, call.errorCode);
        }
    }

    @Test
    public void fetchWithoutATermOrWhileOneRunsIsRefused() {
        // Without a term the call is refused with school_unavailable, and nothing is left pending.
        ChannelCall missing = ChannelCall.call(app, "jaltator/school_import", "fetchZju", Map.of("year", 2024));
        assertEquals("school_unavailable", missing.errorCode);
        assertNull(app.resultHandler.pendingResult);
        fetch(2024, 3);
        // While the first fetch is pending, a second is refused with school_busy, and the first
        // stays unanswered.
        ChannelCall second = ChannelCall.call(app, "jaltator/school_import", "fetchZju", Map.of("year", 2024, "term", 3));
        assertEquals("school_busy", second.errorCode);
        assertFalse(call.answered);
    }

    @Test
    public void onlyTheSchoolsHttpsPagesAreSafe() {
        assertTrue(UriUtils.isSafe(Uri.parse(ZDBK)));
        assertTrue(UriUtils.isSafe(Uri.parse("https://zjuam.zju.edu.cn:443/cas/login")));
        // Refused in turn: plain http, a lookalike host that only starts with the school's name, a
        // user part, a port other than 443, and a non-web scheme.
        for (String url : new String[]{"http://zdbk.zju.edu.cn/", "https://zdbk.zju.edu.cn.evil.com/",
                "https://user@zdbk.zju.edu.cn/", "https://zdbk.zju.edu.cn:8443/", "javascript:alert(1)"}) {
            assertFalse(url, UriUtils.isSafe(Uri.parse(url)));
        }
        assertFalse(UriUtils.isSafe(null));
    }

    @Test
    public void parserRefusesBadWeekdaysAndSections() throws Exception {
        // Each pair is a weekday and then sections. Weekdays 0 and 8 are refused, and so are 3-2
        // (end before start), 0-2 (section 0), 1- (no end) and 一 (no digits).
        String[][] rows = {{"8", "1-2"}, {"0", "1"}, {"1", "3-2"}, {"1", "0-2"}, {"1", "1-"}, {"1", "一"}};
        for (String[] bad : rows) {
            JSONObject json = new JSONObject().put("exams", new JSONArray())
                    .put("courses", new JSONArray().put(row("kcmc", "A", "xqj", bad[0], "jcs", bad[1])));
            assertThrows(bad[0] + " " + bad[1], RuntimeException.class, () -> TimetableParser.parse(json, 2024, 3));
        }
        // A result with no exams array is refused too.
        assertThrows(Exception.class, () -> TimetableParser.parse(new JSONObject().put("courses", new JSONArray()), 2024, 3));
    }
}
