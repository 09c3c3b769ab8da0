/*
 * Drives the three plan buttons of the premium screen through the billing callbacks. onStarted
 * swaps each button for its progress view. onFailed and onFinished swap them back, and onFailed
 * also disables the buttons and shows the error message as a toast. When activity.billing.r()
 * returns true, onFinished starts a background thread that calls k once per plan id, each with a
 * price callback holding a main-looper handler.
 */
package app.ui.settings;

import shared.base.util.helper.ToastHelper;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.ellatia.scanner.activity.settings.PremiumActivity;

import app.core.billing.BillingCallback;

public class PremiumLoadCallback implements BillingCallback {
    public final PremiumActivity activity;

    public PremiumLoadCallback(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted() {
        activity.monthButton.setVisibility(View.GONE);
        activity.monthProgress.setVisibility(View.VISIBLE);
        activity.threeMonthsButton.setVisibility(View.GONE);
        activity.threeMonthsProgress.setVisibility(View.VISIBLE);
        activity.yearButton.setVisibility(View.GONE);
        activity.yearProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailed(Error error) {
        activity.monthButton.setVisibility(View.VISIBLE);
        activity.monthProgress.setVisibility(View.GONE);
        activity.threeMonthsButton.setVisibility(View.VISIBLE);
        activity.threeMonthsProgress.setVisibility(View.GONE);
        activity.yearButton.setVisibility(View.VISIBLE);
        activity.yearProgress.setVisibility(View.GONE);
        // The buttons are shown again but disabled, so after a failure the plans stay visible but
        // can't be clicked.
        activity.monthButton.setEnabled(false);
        activity.threeMonthsButton.setEnabled(false);
        activity.yearButton.setEnabled(false);
        ToastHelper.makeTextToast(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinished() {
        activity.monthButton.setVisibility(View.VISIBLE);
        activity.monthProgress.setVisibility(View.GONE);
        activity.threeMonthsButton.setVisibility(View.VISIBLE);
        activity.threeMonthsProgress.setVisibility(View.GONE);
        activity.yearButton.setVisibility(View.VISIBLE);
        activity.yearProgress.setVisibility(View.GONE);

        // New thread to load prices
        if(activity.billing.r())
            new Thread(() -> {
                try {
                    // The handler is bound to the main looper because this code runs on the new
                    // thread, and the price callbacks post their view updates through it.
                    Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                    // Request the price of each plan
                    activity.billing.k("com.ellatia.scanner.month",
                            new MonthPriceCallback(this, mainThreadHandler));
                    activity.billing.k("com.ellatia.scanner.three_months",
                            new ThreeMonthPriceCallback(this, mainThreadHandler));
                    activity.billing.k("com.ellatia.scanner.year",
                            new YearPriceCallback(this, mainThreadHandler));
                } catch (Exception ignored) { }
            }).start();
    }
}
