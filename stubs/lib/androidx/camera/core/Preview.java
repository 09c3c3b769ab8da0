// Stand-in for CameraX's Preview; the stand-in camera streams no preview.
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.PreviewConfig;

import java.util.concurrent.Executor;

public class Preview extends UseCase {
    // the main thread
    public static final Executor DEFAULT_SURFACE_PROVIDER_EXECUTOR = command -> new Handler(Looper.getMainLooper()).post(command);

    public SurfaceProvider surfaceProvider;
    public Executor surfaceProviderExecutor;
    public SurfaceRequest pendingSurfaceRequest;
    // the stand-in camera attaches none
    public Size attachedResolution;
    public Session attachedSessionConfig;

    public Preview(PreviewConfig config) {
        super(config);
    }

    public String getCameraId() {
        // Fixed id, whatever camera is bound.
        return "0";
    }

    /** Nothing to restart here. **/
    public void notifyReset() {
    }

    /** Serves a surface request through the surface provider. **/
    public void sendSurfaceRequest(SurfaceRequest request) {
        surfaceProviderExecutor.execute(() -> surfaceProvider.onSurfaceRequested(request));
    }

    /**
     * Ignores its arguments and returns an empty session, unlike CameraX, which builds one for the
     * camera.
     */
    public Session createPipeline(String cameraId, PreviewConfig config, Size resolution) {
        return new Session();
    }

    /** SessionConfig and its Builder. **/
    public static class Session {
        public Session build() {
            return this;
        }
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    public static class Builder {
        public final MutableOptionsBundle mutableConfig;

        public Builder(MutableOptionsBundle options) {
            mutableConfig = options;
        }

        public PreviewConfig getUseCaseConfig() {
            return new PreviewConfig(mutableConfig);
        }
    }
}
