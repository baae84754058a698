/* Stand-in for AndroidX's lifecycle events that DispatchRunnable sends. */
package unnamed;

public enum df {
    ON_PAUSE,
    ON_STOP
}
