// Stand-in for CameraX's LifecycleCameraRepository: the cameras bound to lifecycle owners.
package androidx.camera.lifecycle;

import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleCameraRepository {
    public final Object camerasLock = new Object();
    public final Map<Key, LifecycleCamera> cameraMap = new LinkedHashMap<>();

    /** The owner's cameras stop. **/
    public void setInactive(LifecycleOwner owner) {
        for (LifecycleCamera camera : cameraMap.values())
            if (camera.getLifecycleOwner() == owner)
                camera.active = false;
    }

    public static class Key {
    }
}
