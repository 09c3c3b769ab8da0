/*
 * For each element of the list passed to a, posts its p field unchanged to the three-months price
 * view through the handler, which PremiumLoadCallback binds to the main looper; b ignores its
 * argument.
 */
package app.ui.settings;

import android.os.Handler;

import com.ellatia.scanner.activity.settings.PremiumActivity;

import d.c.a.a.a.n;
import d.c.a.a.a.t;

import java.util.List;

/**
 * Callback for three month subscription plan cost.
 */
public class ThreeMonthPriceCallback implements n.j {
    public final PremiumLoadCallback owner;
    public final Handler handler;

    public ThreeMonthPriceCallback(PremiumLoadCallback owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void a(List<t> product) {
        for (t productDetails : product) {
            String text = productDetails.p;
            handler.post(() -> PremiumActivity.getThreeMonthsPriceView(owner.activity).setText(text));
        }
    }
    @Override
    public void b(String error) {}
}
