// Stand-in for Google Mobile Ads (no ads service here): the logging helper.
package d.d.b.a.e.o;

import android.util.Log;

public class q {
    public static void F4(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void o5(String message) {
        Log.w("Ads", message);
    }

    public static void Q4(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
