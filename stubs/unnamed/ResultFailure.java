/* Stand-in for the Kotlin runtime's failed Result, written in plain Java. */
package unnamed;

public final class ResultFailure {
    public final Throwable exception;

    public ResultFailure(Throwable exception) {
        this.exception = exception;
    }
}
