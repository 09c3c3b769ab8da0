// Stand-in for CameraX's ProcessCameraProvider: binds use cases to the host's one camera for their lifecycle owner.
package b.e.c;

import android.content.Context;

import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.lifecycle.LifecycleCameraRepository;
import androidx.lifecycle.LifecycleOwner;

import b.e.b.c3;
import b.e.b.k1;
import b.e.b.p1;
import b.e.b.g3.u1.e.e_2;

public class c_2 {
    public final LifecycleCameraRepository a_5 = new LifecycleCameraRepository();

    /** getInstance: the provider is ready at once. **/
    public static d.d.c.a.a.a_2<c_2> b(Context context) {
        return new e_2<>(new c_2());
    }

    /** bindToLifecycle: adds the use cases to the owner's camera and starts it. **/
    public k1 a(LifecycleOwner owner, p1 selector, c3... useCases) {
        synchronized (a_5.a_5) {
            LifecycleCamera camera = null;
            for (LifecycleCamera each : a_5.b_4.values())
                if (each.m() == owner)
                    camera = each;
            if (camera == null) {
                camera = new LifecycleCamera(owner);
                a_5.b_4.put(new LifecycleCameraRepository.a_2(), camera);
            }
            synchronized (camera.a) {
                for (c3 useCase : useCases)
                    camera.c.add(useCase);
            }
            camera.active = true;
            return camera;
        }
    }
}
