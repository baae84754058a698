/*
 * Packs several unrelated small tasks into one Runnable: the kind given to the constructor picks a
 * branch in run, and payload is cast to the type that branch expects, so a mismatched pair fails
 * with ClassCastException. Kind 0 runs at most one command from a serial executor's queue and
 * reschedules itself. Kind 1 runs queued callbacks in order. Kinds 2 to 4 each make a single call
 * on the payload. Any other kind updates process lifecycle events.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/** Runs one of several small tasks; {@code kind} selects which one. */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public DispatchRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Runnable command;
        LifecycleRegistry registry;
        switch (kind) {
            case 0:
                SerialExecutor serialExecutor = (SerialExecutor) payload;
                Executor executor = serialExecutor.a;
                ConcurrentLinkedQueue queue = serialExecutor.b;
                AtomicBoolean running = serialExecutor.c;
                // compareAndSet lets only one runner take a command at a time; a run that loses
                // the race does nothing and relies on the current holder to reschedule.
                if (running.compareAndSet(false, true)) {
                    try {
                        command = (Runnable) queue.poll();
                        if (command != null) {
                            command.run();
                        }
                    } finally {
                        // The flag is cleared before the queue is checked, and a new task is
                        // posted while commands remain, so each run executes at most one command
                        // and the rest follow on later executor turns, even if a command threw.
                        running.set(false);
                        if (!queue.isEmpty()) {
                            executor.execute(new DispatchRunnable(0, serialExecutor));
                        }
                    }
                }
                break;
            case 1:
                CallbackQueue callbackQueue = (CallbackQueue) payload;
                ArrayList pending = callbackQueue.f;
                // The head entry is removed only after its callback returns, and both loop
                // conditions are checked again before every callback.
                while (!pending.isEmpty() && callbackQueue.l == null) {
                    ((QueuedCallback) pending.get(0)).callback.run();
                    pending.remove(0);
                }
                break;
            case 2:
                ((FontPrefetch) payload).loader.bridge.prefetchDefaultFontManager();
                break;
            case 3:
                ((MethodResultBase) payload).notImplemented();
                break;
            case 4:
                ((lj) payload).d(false);
                break;
            default:
                ProcessLifecycleCounter counter = (ProcessLifecycleCounter) payload;
                registry = counter.f;
                // ON_PAUSE is handled first, and ON_STOP fires only once counter.c is set, as the
                // pause step does, so STOP never comes before PAUSE in this branch.
                if (counter.b == 0) {
                    counter.c = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (counter.a == 0 && counter.c) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    counter.d = true;
                }
                break;
        }
    }
}
