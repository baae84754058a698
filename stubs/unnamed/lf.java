/* Stand-in for AndroidX's lifecycle registry: moves by each event and keeps the last one. */
package unnamed;

public final class lf {
    public df state;

    public void a(df event) {
        state = event;
    }
}
