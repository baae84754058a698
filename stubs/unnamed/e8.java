/* Stand-in for the Kotlin runtime's file helpers, written in plain Java. */
package unnamed;

import java.io.File;

public final class e8 {
    /** Deletes a file or a folder tree; true when nothing of it is left. */
    public static boolean P(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                P(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
