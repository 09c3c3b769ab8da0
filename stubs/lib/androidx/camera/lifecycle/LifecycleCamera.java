// Stand-in for CameraX's LifecycleCamera: the camera as bound to one lifecycle owner.
package androidx.camera.lifecycle;

import androidx.camera.core.Camera;

import b.r.i;

public class LifecycleCamera extends Camera {
    public final Object useCasesLock = new Object();
    private final i owner;

    public LifecycleCamera(i owner) {
        this.owner = owner;
    }

    public i getLifecycleOwner() {
        return owner;
    }
}
