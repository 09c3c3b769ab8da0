// Stand-in for CameraX's LifecycleCameraRepository: the cameras bound to lifecycle owners.
package androidx.camera.lifecycle;

import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleCameraRepository {
    public final Object a_5 = new Object();
    public final Map<a_2, LifecycleCamera> b_4 = new LinkedHashMap<>();

    /** setInactive: the owner's cameras stop. **/
    public void f(LifecycleOwner owner) {
        for (LifecycleCamera camera : b_4.values())
            if (camera.m() == owner)
                camera.active = false;
    }

    /** Key **/
    public static class a_2 {
    }
}
