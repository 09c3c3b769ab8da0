package app.ui.billing;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import b.e.c.c_2;

import java.util.concurrent.ExecutionException;

public final class CameraProviderViewModel extends AndroidViewModel {
    public MutableLiveData<c_2> providerData;

    public CameraProviderViewModel(Application app) {
        super(app);
    }

    /**
     * Blocks on res.get(); the value is cast to c_2 before publishing, and a failed or interrupted
     * result is only logged, leaving providerData unchanged.
     */
    public void setProvider(d.d.c.a.a.a_2 res) {
        try {
            this.providerData.setValue((c_2) res.get());
        } catch (ExecutionException | InterruptedException e) {
            Log.e(CameraProviderViewModel.class.getName(), "Unhandled exception", e);
        }
    }

}
