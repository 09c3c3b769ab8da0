// Stand-in for CameraX's ProcessCameraProvider: binds use cases to the host's one camera for their lifecycle owner.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.utils.futures.FutureChain;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

public class ProcessCameraProvider {
    public final LifecycleCameraRepository lifecycleCameraRepository = new LifecycleCameraRepository();

    /** The provider is ready at once. **/
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        // New provider per call; CameraX shares one per process.
        return new FutureChain<>(new ProcessCameraProvider());
    }

    /** Adds the use cases to the owner's camera and starts it. **/
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        // Selector ignored, unlike CameraX.
        synchronized (lifecycleCameraRepository.camerasLock) {
            LifecycleCamera camera = null;
            for (LifecycleCamera each : lifecycleCameraRepository.cameraMap.values())
                if (each.getLifecycleOwner() == owner)
                    camera = each;
            if (camera == null) {
                camera = new LifecycleCamera(owner);
                lifecycleCameraRepository.cameraMap.put(new LifecycleCameraRepository.Key(), camera);
            }
            synchronized (camera.useCasesLock) {
                for (UseCase useCase : useCases)
                    camera.useCaseAdapter.add(useCase);
            }
            camera.active = true;
            return camera;
        }
    }
}
