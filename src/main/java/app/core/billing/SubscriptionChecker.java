package app.core.billing;

import android.os.Handler;
import android.os.Looper;

import com.ellatia.scanner.ScanApp;

import d.c.a.a.a.n;
import shared.base.util.helper.ToastHelper;

import java.util.List;

/** Once billing is initialised, brings the settings in line with the owned subscriptions. **/
public class SubscriptionChecker implements Runnable {
    public final ScanApp app;
    public final n billing;
    public final BillingCallback callback;
    /**
     * Every callback goes through this main-thread handler, so run() may be called from any
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SubscriptionChecker(ScanApp app, n billing, BillingCallback callback) {
        this.app = app;
        this.billing = billing;
        this.callback = callback;
    }

    @Override
    public void run() {
        handler.post(callback::onStarted);
        // When q() is false the task fails and applies nothing.
        if (!billing.q()) {
            handler.post(() -> callback.onFailed(new Error("Billing is not available")));
            return;
        }
        // Not a restore, so an empty list still finishes.
        report(billing.y(), false);
    }

    /** On the main thread, applies the owned subscriptions to the settings and reports; a restore
     *  that finds none fails. **/
    void report(List<String> products, boolean restoring) {
        // The subscriptions are applied before the callback runs, in the same post, so the
        // callback always sees them in the settings.
        handler.post(() -> {
            for (String product : products)
                ToastHelper.applySubscription(app, billing, product);
            if (restoring && products.isEmpty())
                callback.onFailed(new Error("Nothing to restore"));
            else
                callback.onFinished();
        });
    }
}
