/* Stand-in for the Flutter embedding's method channel. */
package unnamed;

public final class ng {
    public final x messenger;
    public final String name;

    public ng(x messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the handler of this channel's calls. */
    public final void b(lg handler) {
        messenger.handlers.put(name, handler);
    }
}
