// Stand-in for Google Mobile Ads (no ads service here): the initialisation listener.
package d.d.b.a.i.a;

import android.content.Context;

public class jk2 {
    public jk2(kk2 manager, Context context) {
    }
}
