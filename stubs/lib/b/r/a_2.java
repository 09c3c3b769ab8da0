// Stand-in for AndroidX lifecycle's AndroidViewModel.
package b.r;

import android.app.Application;

public class a_2 extends q {
    public final Application application;

    public a_2(Application application) {
        this.application = application;
    }
}
