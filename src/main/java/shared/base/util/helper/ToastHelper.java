package shared.base.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.ellatia.scanner.ScanApp;

import d.c.a.a.a.n;
import d.c.a.a.a.r;

import java.util.Date;

public class ToastHelper {

    /** Seconds since the epoch. **/
    public static long currentTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static Toast makeToast(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Toast makeTextToast(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    /** Starts the purchase of the month plan. **/
    public static void startPurchase(Activity activity, n billing) {
        billing.G(activity, "com.ellatia.scanner.month");
    }

    /** Brings the settings in line with an owned subscription, as the promo screen's m(..) does for a
     *  reported one: premium until 30 days after its purchase while it renews, none once it does not. **/
    public static void applySubscription(ScanApp app, n billing, String productId) {
        r details = billing.s(productId);
        if (details == null)
            return;
        Date exp = new Date((details.d_4.d_4 == null ? System.currentTimeMillis() : details.d_4.d_4.getTime()) + 2592000000L);
        if (!details.d_4.h) {
            app.settings.setPremium(false);
            app.settings.productId = null;
            app.settings.setExpirationDate(null);
        } else if (new Date().before(exp)) {
            app.settings.setPremium(true);
            app.settings.productId = productId;
            app.settings.setExpirationDate(exp);
        }
        app.settings.save(app);
    }
}
