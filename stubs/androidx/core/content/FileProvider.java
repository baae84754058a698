/*
 * Stand-in for AndroidX's FileProvider, which comes only in an AAR that this Maven build puts on no
 * class path: a read-only ContentProvider for files under the app's cache folder, with the members
 * that this app and an opening app use.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class FileProvider extends ContentProvider {

    /** content://authority/cache/PATH for a file under the cache folder. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        // The cache folder, under the fixed name cache, is the only root in this stub. AndroidX's
        // FileProvider takes its roots and their names from the paths XML named in the provider's
        // meta-data.
        String root;
        String path;
        try {
            root = context.getCacheDir().getCanonicalPath() + File.separator;
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        }
        if (!path.startsWith(root)) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .path("cache/" + path.substring(root.length())).build();
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        String path = uri.getPath();
        try {
            File root = getContext().getCacheDir().getCanonicalFile();
            if (path != null && path.startsWith("/cache/")) {
                File file = new File(root, path.substring("/cache/".length())).getCanonicalFile();
                if (file.getPath().startsWith(root.getPath() + File.separator)) {
                    return file;
                }
            }
        } catch (IOException ignored) {
        }
        throw new FileNotFoundException("No file for " + uri);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only mode r is served here; AndroidX's FileProvider also opens files for writing.
        if (!"r".equals(mode)) {
            throw new SecurityException("Read only: " + uri);
        }
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
