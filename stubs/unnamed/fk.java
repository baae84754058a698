/* Stand-in for an entry of the AndroidX callback queue z4. */
package unnamed;

public final class fk {
    public final Runnable a;

    public fk(Runnable callback) {
        this.a = callback;
    }
}
