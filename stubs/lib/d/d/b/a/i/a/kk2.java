// Stand-in for Google Mobile Ads (no ads service here): the settings manager that SplashActivity initialises.
package d.d.b.a.i.a;

import android.content.Context;
import android.util.Log;

import d.d.b.a.a.o;

public class kk2 {
    private static final kk2 instance = new kk2();

    public final Object a = new Object();
    public boolean c;
    public bj2 b;
    public o e = new o();
    public lk2 f;

    public static kk2 c() {
        return instance;
    }

    public void b(Context context) {
        b = new bj2() {
            @Override
            public void h2(ta creator) {
            }

            @Override
            public void L0() {
                Log.i("Ads", "initialised for " + context.getPackageName());
            }

            @Override
            public void v7(String adUnit, d.d.b.a.f.b_2<jk2> listener) {
            }

            @Override
            public void d7(dl2 configuration) {
            }
        };
    }

    public String a() {
        return "0";
    }
}
