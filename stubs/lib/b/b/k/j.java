// Stand-in for AppCompat's AppCompatActivity: a plain framework Activity with the members the app calls.
package b.b.k;

import android.app.Activity;
import android.app.FragmentManager;

public class j extends Activity {
    public final BackDispatcher e = new BackDispatcher();

    public FragmentManager A() {
        return getFragmentManager();
    }

    /** The back-press dispatcher: a() does the activity's default back action. **/
    public class BackDispatcher {
        public void a() {
            j.super.onBackPressed();
        }
    }
}
