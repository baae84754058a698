package unnamed;

/** Answers a pending fetchZju call with the sign-in screen's activity result code. */
public final class ResultDelivery implements Runnable {
    public final ResultHandler handler;
    public final PendingResult pending;
    public final int resultCode;

    public ResultDelivery(ResultHandler handler, PendingResult pending, int resultCode) {
        this.handler = handler;
        this.pending = pending;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        pending.deliver(resultCode, null);
    }
}
