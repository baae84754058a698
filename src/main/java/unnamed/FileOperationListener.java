/*
 * Callback for a file operation: a success flag, or cancellation.
 */
package unnamed;

public interface FileOperationListener {
        void onResult(boolean success);
        void onCancel();
    }
