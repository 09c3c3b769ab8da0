// Stand-in for core's ActivityCompat.
package b.k.d;

import android.app.Activity;

public class a_2 {

    public static void n(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
