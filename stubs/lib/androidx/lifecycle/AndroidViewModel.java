// Stand-in for AndroidX lifecycle's AndroidViewModel.
package androidx.lifecycle;

import android.app.Application;

public class AndroidViewModel extends ViewModel {
    private final Application application;

    public AndroidViewModel(Application application) {
        this.application = application;
    }

    /**
     * Returns plain Application, while AndroidX's getApplication is generic.
     */
    public Application getApplication() {
        return application;
    }
}
