package app.core.billing;

/** Progress of a billing task, reported on the main thread. **/
public interface BillingCallback {
    void onStarted();

    /**
     * Called instead of onFinished, since a task reports exactly one of the two.
     */
    void onFailed(Error error);

    void onFinished();
}
