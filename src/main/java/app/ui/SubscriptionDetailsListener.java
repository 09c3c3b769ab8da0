/*
 * Fills the promo screen's trial description with a string formatted from each list item's p
 * field, posting every text change to the UI thread; b ignores the error it receives.
 */
package app.ui;

import com.ellatia.scanner.R;
import com.ellatia.scanner.activity.PremiumPromoActivity;

import d.c.a.a.a.n;
import d.c.a.a.a.t;

import java.util.List;

/** Puts the month price into the promo screen's trial text (TrialTextUpdater's twin). **/
public class SubscriptionDetailsListener implements n.j {
    public final PremiumPromoActivity owner;

    public SubscriptionDetailsListener(PremiumPromoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void a(List<t> skuDetails) {
        // With several items each one sets the text in turn, so the last item's text is the one
        // left showing.
        for (t details : skuDetails) {
            String text = owner.getString(R.string.premium_fragment_trial_desc, details.p);
            owner.runOnUiThread(() -> owner.trialDescView.setText(text));
        }
    }

    @Override
    public void b(String error) {
    }
}
