/* Stand-in for the AndroidX callback queue that DispatchRunnable drains: l is set when draining must stop. */
package unnamed;

import java.util.ArrayList;

public final class CallbackQueue {
    public final ArrayList<QueuedCallback> f = new ArrayList<>();
    public Object l;
}
