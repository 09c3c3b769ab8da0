/*
 * Takes a list of `t` entries and writes each entry's price into the owner's trial text on the
 * main thread.
 */
package app.premium.ui;

import android.os.Handler;
import android.os.Looper;

import com.ellatia.scanner.R;

import d.c.a.a.a.n;
import d.c.a.a.a.t;

import java.util.List;

public class TrialTextUpdater implements  n.j {
    public final PremiumPromoFragment owner;

    public TrialTextUpdater(PremiumPromoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(List<t> skuDetails) {
        String description = "";
        // The posts run in order, so the last entry's text remains; an empty list leaves the text
        // unchanged.
        for (t details: skuDetails) {
            description = owner.getContext().getString(R.string.premium_fragment_trial_desc,   details.p);
            String finalDescription = description;
            new Handler(Looper.getMainLooper()).post(() -> owner.trialDescView.setText(finalDescription));
        }
    }

    @Override
    public void b(String info) {

    }
}
