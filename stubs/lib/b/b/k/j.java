// Stand-in for AppCompat's AppCompatActivity: a plain framework Activity with the members the app calls.
package b.b.k;

import android.app.Activity;
import android.app.FragmentManager;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

public class j extends Activity implements LifecycleOwner {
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

    private final ViewModelStore viewModels = new ViewModelStore();

    /** The activity's view model store. **/
    public ViewModelStore getViewModelStore() {
        return viewModels;
    }
}
