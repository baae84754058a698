/* Stand-in for the Flutter embedding's method channel. */
package unnamed;

public final class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the handler of this channel's calls. */
    public final void setMethodCallHandler(MethodCallHandler handler) {
        messenger.handlers.put(name, handler);
    }
}
