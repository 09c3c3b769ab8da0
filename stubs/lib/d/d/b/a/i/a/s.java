// Stand-in for Google Mobile Ads (no ads service here): the flag registry.
package d.d.b.a.i.a;

import android.content.Context;

public class s {
    public static final i<Boolean> v2 = new i<>(true);

    public static void a(Context context) {
    }
}
