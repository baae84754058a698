/* Stand-in for an entry of the AndroidX callback queue. */
package unnamed;

public final class QueuedCallback {
    public final Runnable callback;

    public QueuedCallback(Runnable callback) {
        this.callback = callback;
    }
}
