/*
 * Robolectric tests of the "jaltator/mobile_files" channel, each against a freshly set-up
 * MainActivity. They cover saving through the create-document dialog and opening a granted copy
 * through a chooser. They also cover closeFileUI removing copies and refused or busy calls. A
 * close that arrives before the background copy finishes is covered too. Background work is run to
 * completion with settle before results are checked.
 */
package com.jaltator.minty_mind;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileChannelTest {
    /**
     * Written into every test file and compared byte for byte after each copy.
     */
    private static final byte[] BYTES = {80, 75, 3, 4, 0, 1, 2, 3};

    private MainActivity app;

    @Before
    public void startApp() {
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private File file(File folder, String path) throws Exception {
        File file = new File(folder, path);
        // Creates parent folders so paths like "JaltaTor-export-1/Report.xlsx" can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), BYTES);
        return file;
    }

    private ChannelCall call(String method, File file, String name) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("path", file.getPath());
        arguments.put("name", name);
        arguments.put("mimeType", "application/octet-stream");
        return ChannelCall.call(app, "jaltator/mobile_files", method, arguments);
    }

    /** Lets the background copy finish, then runs what it handed to the main thread. */
    private void settle() throws Exception {
        app.fileChooser.executor.submit(() -> { }).get();
        // idle runs everything posted to the main looper, which is where ExportCopyTask and
        // ExportTask answer the call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exportFileSavesIntoTheChosenDocument() throws Exception {
        File report = file(app.getCacheDir(), "JaltaTor-export-1/Report.xlsx");
        ChannelCall call = call("exportFile", report, "Report.xlsx");
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, dialog.getAction());
        assertEquals("Report.xlsx", dialog.getStringExtra(Intent.EXTRA_TITLE));

        File document = new File(app.getFilesDir(), "chosen/Report.xlsx");
        document.getParentFile().mkdirs();
        // Feeds the dialog a result as if a document was picked. A file Uri lets the content
        // resolver write a real file the test can read back.
        shadowOf(app).receiveResult(dialog, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        settle();
        assertTrue(call.answered);
        // True comes from finishPending(true) after the copy succeeded.
        assertEquals(true, call.value);
        assertArrayEquals(BYTES, Files.readAllBytes(document.toPath()));
    }

    @Test
    public void openFileGrantsACopyUntilTheFileScreenCloses() throws Exception {
        // Placed under the files folder, not the cache folder; the call is still expected to
        // succeed.
        File report = file(app.getFilesDir(), "JaltaTor-export-2/Report.zip");
        ChannelCall call = call("openFile", report, "报告.zip");
        settle();
        assertEquals(true, call.value);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        // The copy is saved under the requested name, so the Uri ends in 报告.zip, not Report.zip.
        assertEquals("报告.zip", uri.getLastPathSegment());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(BYTES, in.readAllBytes());
        }
        // The map's value is the copy's folder. It is read now because closeFileUI empties the
        // map.
        File copy = app.fileChooser.grantedUris.get(uri);

        ChannelCall close = ChannelCall.call(app, "jaltator/mobile_files", "closeFileUI", null);
        assertTrue(close.answered);
        assertNull(close.value);
        assertNull(close.errorCode);
        assertFalse(copy.exists());
        assertTrue(app.fileChooser.grantedUris.isEmpty());
    }

    @Test
    public void refusedCallsAndACancelledDialog() throws Exception {
        File report = file(app.getCacheDir(), "JaltaTor-export-3/Report.xlsx");
        File outside = file(Files.createTempDirectory("elsewhere").toFile(), "JaltaTor-export-4/Report.xlsx");
        // A file outside the app's folders, a name with a slash or a blank name gives
        // invalid_file.
        assertEquals("invalid_file", call("exportFile", outside, "Report.xlsx").errorCode);
        assertEquals("invalid_file", call("openFile", report, "a/Report.xlsx").errorCode);
        assertEquals("invalid_file", call("openFile", report, " ").errorCode);
        File text = file(app.getCacheDir(), "JaltaTor-export-5/Notes.txt");
        // A .txt file, or one lying directly in the cache folder rather than a JaltaTor-export
        // folder, gives invalid_export.
        assertEquals("invalid_export", call("exportFile", text, "Notes.txt").errorCode);
        File loose = file(app.getCacheDir(), "Report.xlsx");
        assertEquals("invalid_export", call("exportFile", loose, "Report.xlsx").errorCode);

        ChannelCall call = call("exportFile", report, "Report.xlsx");
        // While the export dialog is open, another call is refused as busy.
        assertEquals("file_ui_busy", call("openFile", report, "Report.xlsx").errorCode);
        // A cancelled dialog answers the export with false rather than an error.
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(call.answered);
        assertEquals(false, call.value);
    }

    @Test
    public void closingBeforeTheCopyIsReadyDropsIt() throws Exception {
        File report = file(app.getCacheDir(), "JaltaTor-export-6/Report.zip");
        ChannelCall open = call("openFile", report, "Report.zip");
        ChannelCall close = ChannelCall.call(app, "jaltator/mobile_files", "closeFileUI", null);
        // closeFileUI answers the open call with false at once, before the copy is ready.
        assertEquals(false, open.value);
        assertTrue(close.answered);
        // The late ExportTask now finds its sequence stale and only deletes its folder. So there
        // is no second answer, no chooser, no grant and no JaltaTor-open- folder left.
        settle();
        assertEquals(1, open.answers);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(app.fileChooser.grantedUris.isEmpty());
        File[] left = app.getCacheDir().listFiles((dir, name) -> name.startsWith("JaltaTor-open-"));
        assertEquals(0, left.length);
    }
}
