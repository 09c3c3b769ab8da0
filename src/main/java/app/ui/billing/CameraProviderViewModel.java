package app.ui.billing;

import android.app.Application;
import android.util.Log;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public final class CameraProviderViewModel extends AndroidViewModel {
    public MutableLiveData<ProcessCameraProvider> providerData;

    public CameraProviderViewModel(Application app) {
        super(app);
    }

    /**
     * Blocks on res.get(); the value is cast to ProcessCameraProvider before publishing, and a failed or interrupted
     * result is only logged, leaving providerData unchanged.
     */
    public void setProvider(ListenableFuture res) {
        try {
            // LiveData.setValue must run on the main thread, so this call blocks it until the
            // future is done. A value of another type throws ClassCastException, which is not
            // caught.
            this.providerData.setValue((ProcessCameraProvider) res.get());
        } catch (ExecutionException | InterruptedException e) {
            Log.e(CameraProviderViewModel.class.getName(), "Unhandled exception", e);
        }
    }

}
