package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an export into the document chosen in the save dialog, then answers the pending call on
 * the main thread unless a newer call or closeFileUI made the sequence stale.
 */
public final class ExportCopyTask implements Runnable {
    public final FileExportHandler handler;
    public final Uri uri;
    public final File file;
    public final long sequence;

    public ExportCopyTask(FileExportHandler handler, Uri uri, File file, long sequence) {
        this.handler = handler;
        this.uri = uri;
        this.file = file;
        this.sequence = sequence;
    }

    @Override
    public final void run() {
        boolean saved;
        try (InputStream in = new FileInputStream(file);
             OutputStream out = handler.activity.getContentResolver().openOutputStream(uri)) {
            in.transferTo(out);
            saved = true;
        } catch (Exception error) {
            saved = false;
        }
        final boolean result = saved;
        handler.activity.runOnUiThread(() -> {
            if (handler.exportSequence == sequence) {
                handler.finishPending(result);
            }
        });
    }
}
