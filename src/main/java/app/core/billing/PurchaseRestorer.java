package app.core.billing;

import com.ellatia.scanner.ScanApp;

import d.c.a.a.a.n;

/** Reloads the owned purchases and restores premium from them; fails when nothing is owned. **/
public class PurchaseRestorer extends SubscriptionChecker {

    public PurchaseRestorer(ScanApp app, n billing, BillingCallback callback) {
        super(app, billing, callback);
    }

    @Override
    public void run() {
        handler.post(callback::onStarted);
        // On a() the owned list is reported as a restore, so an empty one fails; b() fails without
        // applying anything.
        billing.z(new n.i() {
            @Override
            public void a() {
                report(billing.y(), true);
            }

            @Override
            public void b() {
                // Posted like every other callback, so it always reaches the main thread.
                handler.post(() -> callback.onFailed(new Error("Purchases not loaded")));
            }
        });
    }
}
