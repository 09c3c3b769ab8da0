// Stand-in for AppCompat's AppCompatActivity: a plain framework Activity with the members the app calls.
package b.b.k;

import android.app.Activity;
import android.app.FragmentManager;

public class j extends Activity {

    public FragmentManager A() {
        return getFragmentManager();
    }
}
