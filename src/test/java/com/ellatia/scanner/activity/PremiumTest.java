/*
 * Drives the premium purchase screens: PremiumPromoActivity, the PremiumPromoFragment dialog over
 * MainActivity, and PremiumActivity's list of plans. Billing results arrive off the main thread,
 * so await() polls a condition while draining the main looper. Refusals and purchases are observed
 * through ShadowLog entries, toasts, the latest dialog, finishing state and the "scn_prefs"
 * values. Prices are registered with n.offer before each screen is built, and clearBilling calls
 * n.reset after every test.
 */
package com.ellatia.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;
import com.ellatia.scanner.activity.fm.MainActivity;
import com.ellatia.scanner.activity.settings.PremiumActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.function.BooleanSupplier;

import app.core.billing.SubscriptionChecker;
import app.premium.ui.PremiumPromoFragment;
import app.ui.settings.PremiumLoadCallback;
import d.c.a.a.a.n;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private static final String MONTH = "com.ellatia.scanner.month";
    private final ScanApp app = (ScanApp) RuntimeEnvironment.getApplication();

    @After
    public void clearBilling() {
        n.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while background billing work goes on, until done. **/
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of 10 ms sleep allow about ten seconds. Sleeping lets the background work
        // progress, and idle() runs the callbacks it posted to the main looper.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checks the condition once more, so a timeout fails the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    private static boolean logged(String tag, String text) {
        // Prefix match, so extra text after the expected start of the message still counts.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(text));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the restore link of the info text. **/
    private static void tapRestore(View root) {
        TextView info = root.findViewById(R.id.textView_additional_info);
        Spanned text = (Spanned) info.getText();
        // The first URLSpan in the info text is used; the assertion confirms it is the restore
        // action.
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        assertTrue(link.getURL().contains("action:restore_purchases"));
        // Adding one character places the tap inside the link rather than on its left edge.
        int off = text.getSpanStart(link) + 1;
        Layout layout = info.getLayout();
        int line = layout.getLineForOffset(off);
        // Layout coordinates are shifted by the view's total padding to become view coordinates; y
        // is the vertical middle of the link's line.
        float x = layout.getPrimaryHorizontal(off) + info.getTotalPaddingLeft() + 1;
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + info.getTotalPaddingTop();
        // A down followed by an up at the same point is a tap on the span.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            info.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void promoScreenLoadsPriceRefusesPurchaseAndRestore() throws Exception {
        n.offer(MONTH, "4,99 €");
        // Only created at first, so the placeholder price and the disabled continue button can be
        // checked before the activity is started and the offered price shows up.
        ActivityController<PremiumPromoActivity> controller = Robolectric.buildActivity(PremiumPromoActivity.class).create();
        PremiumPromoActivity promo = controller.get();
        View root = promo.getWindow().getDecorView();
        assertEquals(app.getString(R.string.premium_fragment_trial_desc, "9,99 $"), text(root, R.id.textView_trial_desc));
        assertFalse(promo.continueLayout.isEnabled());

        controller.start().resume().visible();
        await(() -> promo.continueLayout.isEnabled() && text(root, R.id.textView_trial_desc).contains("4,99 €"));

        promo.continueLayout.performClick();
        idle();
        // The purchase is refused, so premium stays off.
        assertTrue(logged("BillingProcessor", "purchase of " + MONTH + " refused"));
        assertFalse(app.settings.isPremium());

        tapRestore(root);
        // Restoring with nothing owned shows the unable-to-restore toast and a dialog, and the
        // screen stays open.
        await(() -> app.getString(R.string.premium_unable_restore_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(promo.isFinishing());
    }

    @Test
    public void promoScreenRecordsCompletedPurchaseUntilCancelled() {
        PremiumPromoActivity promo = Robolectric.buildActivity(PremiumPromoActivity.class).setup().get();
        // -1 is Activity.RESULT_OK; the request code is passed as it stands.
        promo.onActivityResult(32459, -1, null);
        long before = System.currentTimeMillis();
        promo.billingProcessor.purchased(MONTH, new Date(before), true);

        assertTrue(app.getSharedPreferences("scn_prefs", 0).getBoolean("app_premium", false));
        assertEquals(MONTH, app.settings.productId);
        // 2592000000 ms is 30 days, so the stored subscription time lies at least 30 days after
        // the moment taken before purchased() ran.
        assertTrue(Long.parseLong(app.settings.subTime) >= before + 2592000000L);
        assertTrue(logged("FirebaseAnalytics", "purchase"));
        assertTrue(promo.isFinishing());

        // A purchased() call with false clears the premium flag and logs the cancellation event.
        promo.billingProcessor.purchased(MONTH, new Date(), false);
        assertFalse(app.getSharedPreferences("scn_prefs", 0).getBoolean("app_premium", true));
        assertTrue(logged("FirebaseAnalytics", "event_subscription_canceled"));
    }

    private PremiumPromoFragment showPromo(MainActivity main) {
        PremiumPromoFragment promo = new PremiumPromoFragment(app);
        promo.show(main.getFragmentManager(), "promo");
        // Runs the pending transaction right away, so the fragment's view and fields are ready
        // without idling.
        main.getFragmentManager().executePendingTransactions();
        return promo;
    }

    @Test
    public void promoDialogSubscribesOrTellsAlreadySubscribed() throws Exception {
        n.offer(MONTH, "4,99 €");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PremiumPromoFragment promo = showPromo(main);
        View root = promo.getView();
        assertEquals(app.getString(R.string.premium_fragment_trial_desc, "9,99 $"), text(root, R.id.textView_trial_desc));
        assertFalse(promo.continueLayout.isEnabled());

        await(() -> promo.continueLayout.isEnabled() && text(root, R.id.textView_trial_desc).contains("4,99 €"));
        promo.continueLayout.performClick();
        idle();
        assertTrue(logged("BillingProcessor", "purchase of " + MONTH + " refused"));
        // A refusal leaves the dialog open; only the completed purchase below dismisses it, once
        // the looper is idled.
        assertTrue(promo.getDialog().isShowing());
        promo.billingClient.purchased(MONTH, new Date(), true);
        assertTrue(app.settings.isPremium());
        assertTrue(logged("FirebaseAnalytics", "purchase"));
        idle();
        assertFalse(promo.isAdded());

        // Premium is now set, so continue shows the already-subscribed toast and closes the dialog
        // instead of buying.
        PremiumPromoFragment again = showPromo(main);
        await(again.continueLayout::isEnabled);
        again.continueLayout.performClick();
        idle();
        assertEquals(app.getString(R.string.premium_already_subscribed), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isAdded());
    }

    @Test
    public void plansScreenShowsPricesBuysAndRestores() throws Exception {
        n.offer(MONTH, "4,99 €");
        n.offer("com.ellatia.scanner.three_months", "12,99 €");
        n.offer("com.ellatia.scanner.year", "39,99 €");
        PremiumActivity plans = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // Waiting on the year price only; the month price gets " / " plus the month word, and the
        // three-month price is shown bare.
        await(() -> "39,99 €".equals(PremiumActivity.getYearPriceView(plans).getText().toString()));
        assertEquals("4,99 € / " + app.getString(R.string.general_month), PremiumActivity.getMonthPriceView(plans).getText().toString());
        assertEquals("12,99 €", PremiumActivity.getThreeMonthsPriceView(plans).getText().toString());
        assertEquals(View.VISIBLE, plans.yearButton.getVisibility());
        assertEquals(View.GONE, plans.yearProgress.getVisibility());

        plans.yearButton.performClick();
        idle();
        assertTrue(logged("BillingProcessor", "purchase of com.ellatia.scanner.year refused"));
        assertFalse(app.settings.isPremium());

        plans.findViewById(R.id.btn_restore).performClick();
        await(() -> app.getString(R.string.premium_unable_restore_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(plans.isFinishing());

        // Once n.own has been called for the year product, restore finishes the screen and records
        // that product in the settings.
        n.own("com.ellatia.scanner.year", new Date(), true);
        plans.findViewById(R.id.btn_restore).performClick();
        await(plans::isFinishing);
        assertTrue(app.settings.isPremium());
        assertEquals("com.ellatia.scanner.year", app.settings.productId);
    }

    @Test
    public void plansLoadingShowsProgressThenFailureDisablesPlans() throws Exception {
        n.offer(MONTH, "4,99 €");
        // Created but not started. A SubscriptionChecker is then run by hand with the instance
        // from n.B and a PremiumLoadCallback for the same screen, and runOneTask steps through
        // what it posts one message at a time.
        PremiumActivity plans = Robolectric.buildActivity(PremiumActivity.class).create().get();
        await(() -> !PremiumActivity.getMonthPriceView(plans).getText().toString().isEmpty());
        n unready = n.B(plans, null, null, plans);
        new SubscriptionChecker(app, unready, new PremiumLoadCallback(plans)).run();

        // The first posted task swaps the month button for its progress view.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.GONE, plans.monthButton.getVisibility());
        assertEquals(View.VISIBLE, plans.monthProgress.getVisibility());

        // The second posted task restores the buttons and hides the progress. Because loading
        // failed, it disables all three plans and shows a toast.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, plans.monthButton.getVisibility());
        assertEquals(View.GONE, plans.threeMonthsProgress.getVisibility());
        assertFalse(plans.monthButton.isEnabled() || plans.threeMonthsButton.isEnabled() || plans.yearButton.isEnabled());
        assertEquals("Billing is not available", ShadowToast.getTextOfLatestToast());
    }
}
