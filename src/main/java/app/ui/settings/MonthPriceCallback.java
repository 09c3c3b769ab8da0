/*
 * For each element of the list passed to a, appends " / " and the localized month word to its p
 * field and posts that text to the month price view through the handler; b ignores its argument.
 */
package app.ui.settings;

import android.os.Handler;

import com.ellatia.scanner.R;
import com.ellatia.scanner.activity.settings.PremiumActivity;

import d.c.a.a.a.n;
import d.c.a.a.a.t;

import java.util.List;

/**
 * Callback for one month subscription plan cost.
 */
public class MonthPriceCallback implements n.j {
    public final PremiumLoadCallback owner;
    public final Handler handler;

    public MonthPriceCallback(PremiumLoadCallback owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void a(List<t> product) {
        for (t productDetails : product) {
            String text = productDetails.p + " / " + owner.activity.getString(R.string.general_month);
            // The text is set on the handler's thread; PremiumLoadCallback passes a handler bound
            // to the main looper.
            handler.post(() -> PremiumActivity.getMonthPriceView(owner.activity).setText(text));
        }
    }

    @Override
    public void b(String error) {}
}
