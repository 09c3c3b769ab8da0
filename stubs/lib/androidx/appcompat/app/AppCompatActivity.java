// Stand-in for AppCompat's AppCompatActivity: a plain framework Activity with the members the app calls.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

public class AppCompatActivity extends Activity implements LifecycleOwner {
    private final ViewModelStore viewModels = new ViewModelStore();

    public ViewModelStore getViewModelStore() {
        return viewModels;
    }
}
