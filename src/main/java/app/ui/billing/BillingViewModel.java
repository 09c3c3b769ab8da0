package app.ui.billing;

import android.app.Application;
import android.util.Log;

import androidx.camera.lifecycle.ProcessCameraProvider;

import b.r.a_2;
import b.r.m;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public final class BillingViewModel extends a_2 {
    public m<ProcessCameraProvider> providerData;

    public BillingViewModel(Application app) {
        super(app);
    }

    /**
     * Blocks on res.get(); the value is cast to ProcessCameraProvider before publishing, and a failed or interrupted
     * result is only logged, leaving providerData unchanged.
     */
    public void setProvider(ListenableFuture res) {
        try {
            this.providerData.h((ProcessCameraProvider) res.get());
        } catch (ExecutionException | InterruptedException e) {
            Log.e(BillingViewModel.class.getName(), "Unhandled exception", e);
        }
    }

}
