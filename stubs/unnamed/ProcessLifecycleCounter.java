/* Stand-in for AndroidX's process lifecycle counter: started (a) and resumed (b) activities. */
package unnamed;

public final class ProcessLifecycleCounter {
    public int a;
    public int b;
    public boolean c;
    public boolean d;
    public final LifecycleRegistry f = new LifecycleRegistry();
}
