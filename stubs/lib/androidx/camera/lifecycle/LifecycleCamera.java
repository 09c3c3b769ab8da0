// Stand-in for CameraX's LifecycleCamera: the camera as bound to one lifecycle owner.
package androidx.camera.lifecycle;

import androidx.camera.core.Camera;

import androidx.lifecycle.LifecycleOwner;

public class LifecycleCamera extends Camera {
    public final Object useCasesLock = new Object();
    private final LifecycleOwner owner;

    public LifecycleCamera(LifecycleOwner owner) {
        this.owner = owner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return owner;
    }
}
