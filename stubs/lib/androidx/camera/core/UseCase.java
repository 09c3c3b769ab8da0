// Stand-in for CameraX's UseCase: its config, the camera it is bound to, and whether it runs.
package androidx.camera.core;

import androidx.camera.core.impl.Config;

public abstract class UseCase {
    public final Config currentConfig;
    public Camera camera;
    public boolean active;

    public UseCase(Config config) {
        currentConfig = config;
    }

    public void notifyActive() {
        active = true;
    }
}
