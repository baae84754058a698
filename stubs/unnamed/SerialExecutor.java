/* Stand-in for AndroidX's serial executor: runs its commands one at a time, in order, on another executor. */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SerialExecutor implements Executor {
    public final Executor a;
    public final ConcurrentLinkedQueue<Runnable> b = new ConcurrentLinkedQueue<>();
    public final AtomicBoolean c = new AtomicBoolean();

    public SerialExecutor(Executor executor) {
        this.a = executor;
    }

    @Override
    public void execute(Runnable command) {
        b.add(command);
        a.execute(new DispatchRunnable(0, this));
    }
}
