/*
 * Shows the premium offer screen and runs subscription checks and restores on a single background
 * worker thread. When n.p returns true, onCreate creates billingProcessor and the two tasks. The
 * override p starts the subscription check, whose onFinished enables the continue button, and the
 * restore link starts the restore task. The overrides g, m and o react to results: they write
 * premium state, expiry and product id into ScanApp.settings, log analytics events and usually
 * close the screen. purchaseInProgress, raised by onActivityResult, lets m and o tell a fresh
 * purchase apart from other results.
 */
package com.ellatia.scanner.activity;

import shared.base.util.helper.ToastHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.settings.dialog.LoadingDialogFragment;

import androidx.appcompat.app.AppCompatActivity;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.SubscriptionDetailsListener;
import app.core.billing.BillingCallback;
import app.core.billing.PurchaseRestorer;
import app.core.billing.SubscriptionChecker;
import d.c.a.a.a.n;
import d.c.a.a.a.r;
import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import java.util.Calendar;
import java.util.Date;

public class PremiumPromoActivity extends AppCompatActivity implements n.h {

    /**
     * Holds the single current task thread; starting a new task or pressing back interrupts the
     * previous one.
     */
    public Thread worker;
    public LinearLayout continueLayout;
    public TextView trialDescView;
    /**
     * Left null when n.p returned false in onCreate; restoreTask and purchaseTask are then null
     * too.
     */
    public n billingProcessor;
    public PurchaseRestorer restoreTask;
    public SubscriptionChecker purchaseTask;

    public LoadingDialogFragment progressDialog;

    /**
     * Raised by onActivityResult and cleared in m and o; while it is set, taps on continue start
     * no purchase.
     */
    public boolean purchaseInProgress = false;

    @Override
    public void onBackPressed() {
        // interrupt only asks the thread to stop; the reference is dropped so the next task gets a
        // fresh thread.
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_premium_promo);

        ScanApp app = ((ScanApp) getApplication());
        // m and g later read and write app.settings, so settings must be loaded before any result
        // arrives.
        if (app.settings == null) {
            app.loadSettings();
        }

        Animation clickAnim = AnimationUtils.loadAnimation(this,
                R.anim.alpha_blink);
        ImageButton closeBtn = findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(v -> finish());

        continueLayout = findViewById(R.id.layout_continue);
        // Stays disabled until the subscription check's onFinished enables it; if n.p returns
        // false it never does.
        continueLayout.setEnabled(false);

        trialDescView = findViewById(R.id.textView_trial_desc);
        // The price is a fixed string formatted into the resource, not read from product details.
        trialDescView.setText(getString(R.string.premium_fragment_trial_desc,
                "9,99 $"));

        // The blink plays on every tap, but a second purchase is not started while one is in
        // progress.
        continueLayout.setOnClickListener(v -> {
            v.startAnimation(clickAnim);
            if (!purchaseInProgress) {
                ToastHelper.startPurchase(this, billingProcessor);
            }
        });

        TextView additionalInfoTextView = findViewById(R.id.textView_additional_info);
        BetterLinkMovementMethod movementMethod = BetterLinkMovementMethod.newInstance();
        movementMethod.setOnLinkClickListener((textView, url) -> {
            // restore purchases link
            if (url.contains("action:restore_purchases")) {
                // The restore task replaces whatever is running on the shared worker.
                if (worker != null) {
                    worker.interrupt();
                    worker = null;
                }

                worker = new Thread(restoreTask);
                worker.start();
                // Returning true marks the link click as handled.
                return true;
            }
            return false; // other links keep the default behaviour
        });

        additionalInfoTextView.setMovementMethod(movementMethod);

        if (n.p(getApplicationContext())) {
            billingProcessor = n.B(this, "YOUR_LICENSE_KEY", null, this);

            billingProcessor.n();

            purchaseTask = new SubscriptionChecker(app, billingProcessor,
                    new BillingCallback() {
                        @Override
                        public void onStarted() {
                            continueLayout.setEnabled(false);
                        }

                        @Override
                        public void onFailed(Error error) {
                            // A failed check keeps continue disabled and shows the error's
                            // message.
                            continueLayout.setEnabled(false);
                            ToastHelper.makeTextToast(PremiumPromoActivity.this,
                                    error.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinished() {
                            continueLayout.setEnabled(true);
                            // The monthly product details are fetched on a separate thread, not on
                            // the worker, and any exception from that fetch is discarded.
                            if (billingProcessor.r()) {
                                new Thread(() -> {
                                    try {
                                        billingProcessor.k("com.ellatia.scanner.month", new SubscriptionDetailsListener(PremiumPromoActivity.this));
                                    } catch (Exception e) {
                                    }
                                }).start();
                            }
                        }
                    });

            restoreTask = new PurchaseRestorer(app, billingProcessor,
                    new BillingCallback() {
                        @Override
                        public void onStarted() {
                            // onFailed and onFinished dismiss this dialog without a null check, so
                            // they rely on onStarted having run first.
                            progressDialog = new LoadingDialogFragment();
                            progressDialog.show(getFragmentManager(),
                                    progressDialog.getClass().getName());
                        }

                        @Override
                        public void onFailed(Error error) {
                            progressDialog.dismissAllowingStateLoss();
                            progressDialog = null;
                            ToastHelper.makeToast(PremiumPromoActivity.this,
                                    R.string.premium_unable_restore_error,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinished() {
                            progressDialog.dismissAllowingStateLoss();
                            progressDialog = null;
                            // A successful restore closes the screen.
                            finish();
                        }
                    });
        }
    }

    
    @Override
    public void g() {
        // The subscriptions are applied only while the restore dialog is showing, because only the
        // restore task creates progressDialog; a g call without the dialog changes nothing.
        if (!billingProcessor.q()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
            ScanApp app = ((ScanApp) getApplication());
            // All three product ids are applied in turn: month, three months, then year.
            ToastHelper.applySubscription(app, billingProcessor,
                    "com.ellatia.scanner.month");
            ToastHelper.applySubscription(app, billingProcessor,
                    "com.ellatia.scanner.three_months");
            ToastHelper.applySubscription(app, billingProcessor,
                    "com.ellatia.scanner.year");

            finish();
        }
    }

    @Override
    public void m(String productId, r purchaseInfo) {
        // The expiry base is purchaseInfo.d_4.d_4 when it is present, otherwise the current time.
        Date now = new Date();
        Date exp = now;

        if (purchaseInfo.d_4.d_4 != null) {
            exp = purchaseInfo.d_4.d_4;
        }

        // 30 days after the given date
        Calendar c = Calendar.getInstance();
        c.setTime(exp);
        // 2592000 is 30 × 86400; adding it to the SECOND field lets Calendar roll minutes, days
        // and months as needed.
        c.add(Calendar.SECOND, 2592000);
        exp = c.getTime();

        ScanApp app = ((ScanApp) getApplication());

        // A result right after onActivityResult counts as a new purchase: premium, product id and
        // expiry are set unconditionally, and the PURCHASE event carries the expiry as its
        // timestamp.
        if (purchaseInProgress) {
            purchaseInProgress = false;
            app.settings.setExpirationDate(exp);
            app.settings.productId = productId;
            app.settings.setPremium(true);
            app.settings.save(this);

            Bundle params = new Bundle();
            params.putLong("timestamp", exp.getTime());
            params.putString("product_id", productId);
            FirebaseAnalytics.getInstance(PremiumPromoActivity.this).logEvent(FirebaseAnalytics.Event.PURCHASE, params);
        } else {
            // On a re-check, a false d_4.h clears premium, product id and expiry and returns
            // without finishing; the cancel event is logged only if the user had been premium.
            if (!purchaseInfo.d_4.h) {
                if (app.settings.isPremium()) {
                    Bundle params = new Bundle();
                    params.putLong("timestamp", new Date().getTime());
                    params.putString("product_id", productId);
                    FirebaseAnalytics.getInstance(PremiumPromoActivity.this).logEvent("event_subscription_canceled", params);
                }

                app.settings.setPremium(false);
                app.settings.productId = null;
                app.settings.setExpirationDate(null);
                app.settings.save(this);
                return;
            }

            app.settings.setDirty(true);
            // Because exp is the base plus 30 days, the renewal applies unless the base date lies
            // more than 30 days in the past.
            if (new Date().compareTo(exp) < 0) {
                Bundle params = new Bundle();
                params.putLong("timestamp", new Date().getTime());
                params.putString("product_id", productId);
                FirebaseAnalytics.getInstance(PremiumPromoActivity.this).logEvent("event_subscription_renew", params);

                app.settings.setExpirationDate(exp);
                app.settings.productId = productId;
                app.settings.setPremium(true);
            }
            // Settings are saved on the re-check path whether or not they were renewed.
            app.settings.save(this);
        }

        // Both the purchase path and the re-check that keeps the subscription close the screen.
        finish();
    }

    @Override
    public void o(int errorCode, Throwable error) {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }

        // Only error code 7 during a purchase with q() true calls z; its a() applies all three
        // subscriptions and closes the screen, while b() only closes it.
        if (errorCode == 7
        && purchaseInProgress
                && billingProcessor.q()) {
            billingProcessor.z(
                    new n.i() {
                        @Override
                        public void a() {
                            ScanApp app = ((ScanApp) getApplication());
                            ToastHelper.applySubscription(app, billingProcessor,
                                    "com.ellatia.scanner.month");
                            ToastHelper.applySubscription(app, billingProcessor,
                                    "com.ellatia.scanner.three_months");
                            ToastHelper.applySubscription(app, billingProcessor,
                                    "com.ellatia.scanner.year");

                            finish();
                        }

                        @Override
                        public void b() {
                            finish();
                        }
                    });
        }

        // The flag is cleared after every error so the continue button can start a purchase again.
        purchaseInProgress = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Any returned result counts as a purchase in progress; the flag is set before super runs,
        // so any handling it triggers already sees it.
        purchaseInProgress = true;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void p() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }

        // Each call restarts the subscription check, interrupting whichever task was running.
        worker = new Thread(purchaseTask);
        worker.start();
    }
}
