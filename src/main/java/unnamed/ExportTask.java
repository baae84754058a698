package unnamed;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import kotlin.io.FilesKt;

/**
 * Copies a file into a new cache folder under the name the other app should see, then, on the main
 * thread, grants it through the file provider and offers it to the apps that can view it.
 */
public final class ExportTask implements Runnable {
    public static final String AUTHORITY = "com.jaltator.minty_mind.fileprovider";

    public final FileExportHandler handler;
    public final String fileName;
    public final File file;
    public final long sequence;
    public final String type;

    public ExportTask(FileExportHandler handler, String fileName, File file, long sequence, String type) {
        this.handler = handler;
        this.fileName = fileName;
        this.file = file;
        this.sequence = sequence;
        this.type = type;
    }

    @Override
    public final void run() {
        File folder = new File(handler.activity.getCacheDir(), "JaltaTor-open-" + UUID.randomUUID());
        Uri copied;
        try {
            File copy = new File(folder, fileName);
            Files.createDirectories(folder.toPath());
            Files.copy(file.toPath(), copy.toPath());
            copied = FileProvider.getUriForFile(handler.activity, AUTHORITY, copy);
        } catch (Exception error) {
            copied = null;
        }
        final Uri uri = copied;
        handler.activity.runOnUiThread(() -> open(folder, uri));
    }

    private void open(File folder, Uri uri) {
        // A stale task was answered by releaseUriGrants already; it only removes its copy.
        if (handler.exportSequence != sequence) {
            FilesKt.deleteRecursively(folder);
            return;
        }
        if (uri != null) {
            try {
                handler.grantedUris.put(uri, folder);
                Intent view = new Intent(Intent.ACTION_VIEW);
                view.setDataAndType(uri, type);
                view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                handler.activity.startActivity(Intent.createChooser(view, null));
                handler.finishPending(true);
                return;
            } catch (Exception error) {
                handler.grantedUris.remove(uri);
            }
        }
        FilesKt.deleteRecursively(folder);
        handler.finishWithError("open_unavailable", "无法打开文件，请重试。");
    }
}
