// Stand-in for Google Mobile Ads (no ads service here): the adapter initialiser singleton.
package d.d.b.a.i.a;

import android.content.Context;

public class oa {
    public static oa b;

    public void b(Context context, String adUnit) {
    }
}
