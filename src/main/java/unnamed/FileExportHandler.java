/*
 * Serves a method channel with three calls: exportFile and openFile take a path, a display name
 * and a MIME type, while closeFileUI tears things down. A path counts only after canonicalising,
 * and only if it is a regular file of at most 128 MiB under the app's cache or files directory.
 * exportFile stores the caller's result, the file and a fresh request code, then opens the system
 * create-document screen. openFile hands the work to an ExportTask on a background thread.
 * closeFileUI closes any pending picker, answers the waiting request with false, revokes recorded
 * read grants and deletes their files.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jaltator.minty_mind.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

/**
 * Handles the "jaltator/mobile_files" channel calls; only one export or open runs at a time,
 * tracked through the pending* fields and busy.
 */
public final class FileExportHandler implements MethodCallHandler {
  public final Activity activity;
  public final MethodChannel channel;
  /**
   * A single thread, so queued open tasks run one after another in the order they were submitted.
   */
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  public final LinkedHashSet<Integer> pendingRequestCodes = new LinkedHashSet<>();
  /**
   * Maps each content URI holding a read grant to the file or directory that is deleted once the
   * grant is revoked.
   */
  public final LinkedHashMap<Uri, File> grantedUris = new LinkedHashMap<>();
  public int nextRequestCode = 0xB873;
  public MethodResult pendingResult;
  public File pendingFile;
  public Integer pendingRequestCode;
  public boolean busy;
  /**
   * Bumped on every accepted request and on every close, so any value captured earlier stops
   * matching the current one.
   */
  public volatile long exportSequence;

  /**
   * Registers itself on the channel, so calls on that channel are routed to onMethodCall.
   */
  public FileExportHandler(MainActivity activity, BinaryMessenger binaryMessenger) {
    this.activity = activity;
    channel = new MethodChannel(
        binaryMessenger,
        "jaltator/mobile_files"
    );
    channel.setMethodCallHandler(this);
  }

  /**
   * Returns true only when every recorded grant was revoked and its file was already gone or was
   * deleted.
   */
  public final boolean releaseUriGrants() {
    exportSequence += 1;
    Integer requestCode = pendingRequestCode;
    if (requestCode != null) {
      try {
        // Closes the system picker started for the pending export.
        activity.finishActivity(requestCode);
      } catch (Exception ex) {
        // Ignored so that the cleanup below still runs.
      }
    }
    // Answers a waiting request with false before any grant is revoked.
    finishPending(false);

    boolean retained = false;
    // Iterates a copy because entries are removed from grantedUris inside the loop.
    for (Map.Entry<Uri, File> entry : new LinkedHashMap<>(grantedUris).entrySet()) {
      Uri uri = entry.getKey();
      File file = entry.getValue();
      try {
        activity.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // An entry stays recorded, and the call reports failure, while its file exists and
        // deleting it fails; any exception keeps it too.
        if (file.exists() && !FilesKt.deleteRecursively(file)) {
          retained = true;
        } else {
          grantedUris.remove(uri);
        }
      } catch (Exception ex) {
        retained = true;
      }
    }
    return !retained;
  }

  /**
   * Clears all pending state before answering, so the stored result is answered at most once and
   * pendingResult no longer blocks a new request.
   */
  public final void finishPending(boolean saved) {
    MethodResult sink = pendingResult;
    pendingResult = null;
    pendingFile = null;
    pendingRequestCode = null;
    if (sink != null) {
      sink.success(saved);
    }
  }

  public final void finishWithError(String code, String message) {
    MethodResult sink = pendingResult;
    pendingResult = null;
    pendingFile = null;
    pendingRequestCode = null;
    if (sink != null) {
      sink.error(code, message, null);
    }
  }

  @Override
  public final void onMethodCall(MethodCall call, MethodResultBase result) {
    // closeFileUI answers null on success, or an error when any grant or file could not be cleaned
    // up.
    if (call.method.equals("closeFileUI")) {
      if (!releaseUriGrants()) {
        ((MethodResult) result).error(
            "file_ui_close_failed",
            "无法清理附件临时访问，请重试。",
            null
        );
        return;
      }
      ((MethodResult) result).success(null);
      return;
    }

    if (!call.method.equals("exportFile") && !call.method.equals("openFile")) {
      result.notImplemented();
      return;
    }

    // A second exportFile or openFile is refused while a result is still waiting.
    if (pendingResult != null || busy) {
      ((MethodResult) result).error(
          "file_ui_busy",
          "请先完成当前文件操作。",
          null
      );
      return;
    }

    String rawPath = (String) call.argument("path");
    File file = null;
    try {
      // Canonicalising resolves ".." segments and symbolic links before the prefix test below.
      File candidate = rawPath != null ? new File(rawPath).getCanonicalFile() : null;
      // Only regular files inside the app's cache or files directory are accepted.
      List<String> allowedRoots = new ArrayList<>();
      for (File dir : new File[]{activity.getCacheDir(), activity.getFilesDir()}) {
        // The trailing separator stops a sibling directory such as "cache2" from matching the
        // "cache" prefix, and keeps the root directory itself out.
        allowedRoots.add(dir.getCanonicalPath() + File.separator);
      }
      // 134217728 bytes is 128 MiB; anything larger is rejected.
      if (candidate != null && candidate.isFile() && candidate.length() <= 134217728L) {
        for (String root : allowedRoots) {
          if (candidate.getPath().startsWith(root)) {
            file = candidate;
            break;
          }
        }
      }
    } catch (Exception ex) {
      // An unreadable path is treated as an unusable file.
    }

    String fileName = (String) call.argument("name");
    String type = (String) call.argument("mimeType");
    if (type == null) {
      type = "application/octet-stream";
    }
    // The name must be a single path element: for "a/b.zip", getName() gives "b.zip", which
    // differs, so it fails; any backslash fails as well.
    if (file == null
        || fileName == null
        || StringsKt.isBlank(fileName)
        || !new File(fileName).getName().equals(fileName)
        || fileName.indexOf('\\') >= 0) {
      ((MethodResult) result).error("invalid_file", "文件不可用，请重试。", null);
      return;
    }

    // Local copy of the incremented counter, handed to the open task.
    final long exportSequence = ++this.exportSequence;
    if (call.method.equals("exportFile")) {
      String exportName = file.getName();
      int dot = exportName.lastIndexOf('.');
      String extension = dot == -1 ? "" : exportName.substring(dot + 1);
      List<String> exportExtensions = Arrays.asList("zip", "xlsx");
      // For example "Report.XLSX" passes when the file has that exact name inside a
      // "JaltaTor-export-" directory.
      if (!file.getParentFile().getName().startsWith("JaltaTor-export-")
          || !exportName.equals(fileName)
          || !exportExtensions.contains(extension.toLowerCase(Locale.ROOT))) {
        ((MethodResult) result).error("invalid_export", "导出文件无效，请重新打开应用后重试。", null);
        return;
      }
      // Request codes count up from the start value and are refused once they exceed 0xffff.
      if (nextRequestCode > 0xffff) {
        ((MethodResult) result).error("invalid_export", "导出文件无效，请重新打开应用后重试。", null);
        return;
      }
      // The result is stored, not answered, here; it waits for finishPending, finishWithError or
      // releaseUriGrants.
      pendingResult = (MethodResult) result;
      pendingFile = file;
      int requestCode = nextRequestCode++;
      pendingRequestCode = requestCode;
      pendingRequestCodes.add(requestCode);

      try {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        activity.startActivityForResult(intent, requestCode);
      } catch (Exception ex) {
        // If launching fails, the stored result gets an error and the pending state is cleared.
        finishWithError("export_unavailable", "无法打开系统文件保存窗口。");
      }
    } else {
      // Storing the result blocks further requests while the task runs; the task receives the
      // sequence value captured above.
      pendingResult = (MethodResult) result;
      executor.execute(
          new ExportTask(
              this,
              fileName,
              file,
              exportSequence,
              type
          )
      );
    }
  }
}
