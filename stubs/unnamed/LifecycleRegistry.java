/* Stand-in for AndroidX's lifecycle registry: moves by each event and keeps the last one. */
package unnamed;

import androidx.lifecycle.Lifecycle;

public final class LifecycleRegistry {
    public Lifecycle.Event state;

    public void handleLifecycleEvent(Lifecycle.Event event) {
        state = event;
    }
}
