/* Stand-in for the AndroidX callback queue that DispatchRunnable drains: l is set when draining must stop. */
package unnamed;

import java.util.ArrayList;

public final class z4 {
    public final ArrayList<fk> f = new ArrayList<>();
    public Object l;
}
