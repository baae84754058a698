/* Stand-in for the library part that DispatchRunnable hands d(false) to; it keeps the flag. */
package unnamed;

public class lj {
    public boolean flag;

    public void d(boolean value) {
        flag = value;
    }
}
