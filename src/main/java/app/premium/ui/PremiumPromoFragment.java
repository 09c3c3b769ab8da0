/*
 * Shows a premium subscription offer as a dialog and keeps `app.settings` premium state in step
 * with the billing client's callbacks. `onCreateView` wires the close button, the continue button
 * and the restore link. Only when `n.p(app)` is true does it create `billingClient`, a
 * `SubscriptionChecker` and a `PurchaseRestorer`, and their callbacks drive the UI. The checker
 * and the restorer both run on the shared `billingThread`, and a new run interrupts and replaces
 * the previous one. Continue syncs the settings, sets `awaitingPurchase` and calls `G`. The
 * overridden `m` then either records that purchase or reconciles renewal and cancellation.
 */
package app.premium.ui;

import shared.base.util.helper.ToastHelper;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.settings.dialog.LoadingDialogFragment;
import app.core.billing.BillingCallback;
import app.core.billing.PurchaseRestorer;
import app.core.billing.SubscriptionChecker;
import d.c.a.a.a.n;
import d.c.a.a.a.r;
import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PremiumPromoFragment extends DialogFragment implements n.h {
    public PurchaseRestorer purchaseRestorer;
    public final ScanApp app;
    /**
     * Set by the restorer's `onStarted` and cleared when dismissed in `onFailed`, `onFinished`,
     * `g` or `o`. `g` acts only while it is non-null.
     */
    public LoadingDialogFragment restoreDialog;
    /**
     * Single slot shared by the restore link and `p`. A thread already here is interrupted and
     * dropped before a new one starts, so only the latest run is tracked.
     */
    public Thread billingThread;
    public SubscriptionChecker subscriptionChecker;
    public TextView trialDescView;
    public LinearLayout continueLayout;
    /**
     * Set just before `G` is called so that `m` can tell this purchase from other updates. `m`
     * clears it, so one purchase is recorded only once.
     */
    public boolean awaitingPurchase = false;
    /**
     * Stays null when `n.p(app)` is false; then `subscriptionChecker` and `purchaseRestorer` stay
     * null as well.
     */
    public n billingClient;


    public PremiumPromoFragment(ScanApp app) {
        this.app = app;
    }

    // Handles clicks on links in the additional info text; the restore link starts a purchase restore
    public boolean onLinkClick(TextView textView, String url) {
        // Matched by substring, so any link whose url contains the marker starts a restore.
        // Returning true marks the click as handled; false leaves other links to the default
        // handling.
        if(url.contains("action:restore_purchases")){
            // `interrupt` only sets the thread's interrupt flag, so the earlier runner stops only
            // if it checks that flag.
            if(this.billingThread != null){
                this.billingThread.interrupt();
                this.billingThread = null;
            }
            // If billing was never set up, `purchaseRestorer` is null and this thread runs no
            // code.
            this.billingThread = new Thread(this.purchaseRestorer);
            this.billingThread.start();
            return true;
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded once and replayed on every tap of the continue button.
        final Animation animation = AnimationUtils.loadAnimation(app, R.anim.alpha_blink);

        View rootView = inflater.inflate(R.layout.layout_premium_promo, container);
        if(getDialog() != null && getDialog().getWindow() != null){
            // `requestFeature` has to run before the dialog's content is set, which happens after
            // this method returns.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        ImageButton closeButton = rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(v -> dismissAllowingStateLoss());

        continueLayout = rootView.findViewById(R.id.layout_continue);
        // Stays disabled until the subscription check reports `onFinished`.
        continueLayout.setEnabled(false);
        trialDescView = rootView.findViewById(R.id.textView_trial_desc);
        // Fallback price shown until `TrialTextUpdater` posts the fetched one.
        String defVal = "9,99 $";
        trialDescView.setText(getContext().getString(R.string.premium_fragment_trial_desc, defVal));
        continueLayout.setOnClickListener(v -> {
            v.startAnimation(animation);
            startSubscription();
        });

        TextView additionalInfoTextView = rootView.findViewById(R.id.textView_additional_info);
        BetterLinkMovementMethod movementMethod = BetterLinkMovementMethod.newInstance();
        movementMethod.setOnLinkClickListener(this::onLinkClick);
        additionalInfoTextView.setMovementMethod(movementMethod);

        if(n.p(app)) {

            billingClient = n.B(app, "YOUR_PLAY_LICENSE_KEY", null, this);
            billingClient.n();

            // The checker's callbacks decide whether continue can be pressed: it is disabled while
            // the check runs or after a failure, and enabled once it finishes.
            subscriptionChecker = new SubscriptionChecker(app, billingClient, new BillingCallback() {
                @Override
                public void onStarted() {
                    continueLayout.setEnabled(false);
                }

                @Override
                public void onFailed(Error error) {
                    continueLayout.setEnabled(false);
                    ToastHelper.makeTextToast(app, error.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinished() {
                    continueLayout.setEnabled(true);
                    // The price lookup runs on its own thread and only when `r()` is true. Any
                    // exception is swallowed, so the fallback text stays.
                    if(billingClient.r()) {
                         new Thread(() -> {
                                    try {
                                        billingClient.k("com.ellatia.scanner.month", new TrialTextUpdater(PremiumPromoFragment.this));
                                    } catch (Exception ignore) {
                                    }
                                }).start();

                    }
                }
            });

            // `onStarted` shows a loading dialog. Both outcomes dismiss and clear it, and a
            // successful restore also closes this promo.
            this.purchaseRestorer = new PurchaseRestorer(this.app, this.billingClient, new BillingCallback() {
                @Override
                public void onStarted() {
                    PremiumPromoFragment.this.restoreDialog = new LoadingDialogFragment();
                    // The dialog is shown only while attached to an activity. `onFailed` and
                    // `onFinished` rely on `onStarted` having created it.
                    if(PremiumPromoFragment.this.getActivity() != null) {
                        PremiumPromoFragment.this.restoreDialog.show(PremiumPromoFragment.this.getActivity().getFragmentManager(), PremiumPromoFragment.this.restoreDialog.getClass().getName());
                    }
                }

                @Override
                public void onFailed(Error error) {
                    PremiumPromoFragment.this.restoreDialog.dismissAllowingStateLoss();
                    PremiumPromoFragment.this.restoreDialog = null;
                    ToastHelper.makeToast(PremiumPromoFragment.this.app, R.string.premium_unable_restore_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinished() {
                    PremiumPromoFragment.this.restoreDialog.dismissAllowingStateLoss();
                    PremiumPromoFragment.this.restoreDialog = null;
                    PremiumPromoFragment.this.dismissAllowingStateLoss();
                }
            });
        }

        return rootView;
    }

    private void startSubscription(){
        // The cast requires `y()` to return an `ArrayList`; any other `List` throws
        // `ClassCastException`.
        ArrayList<String> products = (ArrayList<String>) billingClient.y();
        // An empty list clears premium state and saves it. Otherwise each product is applied
        // first, so the `isPremium` check below sees the updated settings.
        if(products.size() == 0){
            app.settings.setPremium(false);
            app.settings.productId = null;
            app.settings.setExpirationDate(null);
            app.settings.save(app);
        } else {
            for (String product : products) {
                ToastHelper.applySubscription(app, billingClient, product);
            }
        }

        // Only users who are not premium after the sync start the monthly purchase flow.
        if(!app.settings.isPremium()) {
            awaitingPurchase = true;
            billingClient.G(getActivity(), "com.ellatia.scanner.month");
        } else {
            ToastHelper.makeToast(app, R.string.premium_already_subscribed, Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();
        }
    }


    @Override
    public void m(String productId, r details) {

        // The base is `d_4.d_4` when set, otherwise now. For example, a null `d_4.d_4` gives a
        // `newDate` thirty days after now.
        Date expiredDate = new Date();
        if (details.d_4.d_4 != null) {
            expiredDate = details.d_4.d_4;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(expiredDate);
        // 60·60·24·30 = 2,592,000 seconds, which is thirty days.
        int monthSeconds = 60 * 60 * 24 * 30;
        calendar.add(Calendar.SECOND, monthSeconds);
        Date newDate = calendar.getTime();
        // For a purchase started here, the new date, product and premium flag are saved. The
        // logged timestamp is `newDate`, not the current time.
        if (awaitingPurchase) {
            awaitingPurchase = false;
            app.settings.setExpirationDate(newDate);
            app.settings.productId = productId;
            app.settings.setPremium(true);
            app.settings.save(app);

            Bundle params = new Bundle();
            params.putLong("timestamp", newDate.getTime());
            params.putString("product_id", productId);
            FirebaseAnalytics.getInstance(app).logEvent("purchase", params);

        } else {
            // When `h` is true, auto renew is marked and the state is extended only if now is
            // before `newDate`. For example, a base 40 days in the past gives a `newDate` 10 days
            // ago, so nothing is extended, but the settings are still saved.
            if (details.d_4.h) {
                app.settings.setAutoRenewing(true);
                if (new Date().compareTo(newDate) < 0) {
                    Bundle params = new Bundle();
                    params.putLong("timestamp", new Date().getTime());
                    params.putString("product_id", productId);
                    FirebaseAnalytics.getInstance(app).logEvent("event_subscription_renew", params);

                    app.settings.setExpirationDate(newDate);
                    app.settings.productId = productId;
                    app.settings.setPremium(true);
                }
                app.settings.save(app);
            } else {
                // Cancellation is logged only if the user was premium. The state is always
                // cleared, and the early return keeps the dialog open.
                if (app.settings.isPremium()) {
                    Bundle params = new Bundle();
                    params.putLong("timestamp", new Date().getTime());
                    params.putString("product_id", productId);
                    FirebaseAnalytics.getInstance(app).logEvent("event_subscription_canceled", params);
                }
                app.settings.setPremium(false);
                app.settings.productId = null;
                app.settings.setExpirationDate(null);
                app.settings.save(app);
                return;
            }
        }

        // Reached after a purchase or an `h`-true update.
        dismissAllowingStateLoss();
    }


    @Override
    public void g() {
        // Does nothing unless `q()` is true, and beyond that only while a restore dialog is
        // showing. It then applies the three known products and closes the promo.
        if(!this.billingClient.q()){
            return;
        }
        if(this.restoreDialog != null){
            this.restoreDialog.dismissAllowingStateLoss();
            this.restoreDialog = null;
            ToastHelper.applySubscription(app, billingClient, "com.ellatia.scanner.month");
            ToastHelper.applySubscription(app, billingClient, "com.ellatia.scanner.three_months");
            ToastHelper.applySubscription(app, billingClient, "com.ellatia.scanner.year");
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void o(int errorCode, Throwable errorThrew) {
        // The error code and throwable are ignored. Only a pending restore dialog is closed, and
        // no message is shown.
        if(this.restoreDialog != null){
            this.restoreDialog.dismissAllowingStateLoss();
            this.restoreDialog = null;
        }
    }

    @Override
    public void p() {
        // Same replace-and-start pattern as the restore link, but it runs the subscription
        // checker; if billing was never set up, that runnable is null and the thread does nothing.
        if(this.billingThread != null){
            this.billingThread.interrupt();
            this.billingThread = null;
        }
        this.billingThread = new Thread(this.subscriptionChecker);
        this.billingThread.start();
    }
}
