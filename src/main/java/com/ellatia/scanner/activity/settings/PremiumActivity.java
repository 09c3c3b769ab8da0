/*
 * Sets up the plan screen. Each plan button passes its product id to billing.G when tapped. The
 * restore button runs a PurchaseRestorer on a new thread. The billing object is created with this
 * activity as its n.h listener. Its callbacks drive the rest: p() starts a SubscriptionChecker
 * thread, and m(..) applies the reported subscription to the settings and closes the screen.
 */
package com.ellatia.scanner.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.core.billing.PurchaseRestorer;
import app.core.billing.SubscriptionChecker;
import app.ui.settings.PremiumLoadCallback;
import app.ui.settings.RestoreCallback;
import app.ui.settings.dialog.LoadingDialogFragment;

import androidx.appcompat.app.AppCompatActivity;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;

import d.c.a.a.a.n;
import d.c.a.a.a.r;
import shared.base.util.helper.ToastHelper;

/** The subscription plans (month, three months, year) with their prices, and restore. **/
public class PremiumActivity extends AppCompatActivity implements n.h {
    public View monthButton, threeMonthsButton, yearButton;
    public View monthProgress, threeMonthsProgress, yearProgress;
    public n billing;
    public LoadingDialogFragment loadingDialog;

    /**
     * The three lookups run findViewById on the given activity each time, so they return null
     * before setContentView has run.
     */
    public static TextView getMonthPriceView(PremiumActivity activity) {
        return activity.findViewById(R.id.textView_month_price);
    }

    public static TextView getThreeMonthsPriceView(PremiumActivity activity) {
        return activity.findViewById(R.id.textView_three_months_price);
    }

    public static TextView getYearPriceView(PremiumActivity activity) {
        return activity.findViewById(R.id.textView_year_price);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        monthButton = plan(R.id.btn_month, "com.ellatia.scanner.month");
        threeMonthsButton = plan(R.id.btn_three_months, "com.ellatia.scanner.three_months");
        yearButton = plan(R.id.btn_year, "com.ellatia.scanner.year");
        monthProgress = findViewById(R.id.progress_month);
        threeMonthsProgress = findViewById(R.id.progress_three_months);
        yearProgress = findViewById(R.id.progress_year);
        // The lambda reads the billing field only when tapped, after it has been assigned a few
        // lines below.
        findViewById(R.id.btn_restore).setOnClickListener(v -> new Thread(
                new PurchaseRestorer((ScanApp) getApplication(), billing, new RestoreCallback(this))).start());

        // Created after the click listeners are set up; they read this field at tap time rather
        // than capturing it.
        billing = n.B(this, "YOUR_LICENSE_KEY", null, this);
        billing.n();
    }

    /**
     * Returns the button so onCreate can keep it; productId is captured per button, so each plan
     * sends its own id.
     */
    private View plan(int id, String productId) {
        View button = findViewById(id);
        button.setOnClickListener(v -> billing.G(this, productId));
        return button;
    }

    @Override
    public void p() {
        // Runs the check on a separate thread; the callback object is what carries results back to
        // this activity.
        new Thread(new SubscriptionChecker((ScanApp) getApplication(), billing, new PremiumLoadCallback(this))).start();
    }

    @Override
    public void m(String productId, r details) {
        // Looks up the product's details through billing. If there are none, the settings are left
        // untouched. Otherwise premium is granted until 2592000000 ms (30 days) after the details'
        // date, or after now when that date is null, and is cleared when the renewal flag is
        // false. Then the settings are saved.
        ToastHelper.applySubscription((ScanApp) getApplication(), billing, productId);
        finish();
    }

    @Override
    public void g() {
    }

    @Override
    public void o(int errorCode, Throwable error) {
    }
}
