package shared.base.util.helper;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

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
}
