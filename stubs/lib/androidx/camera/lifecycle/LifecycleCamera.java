// Stand-in for CameraX's LifecycleCamera: the camera as bound to one lifecycle owner.
package androidx.camera.lifecycle;

import androidx.lifecycle.LifecycleOwner;

import b.e.b.c3;
import b.e.b.k1;

import java.util.Collection;

public class LifecycleCamera extends k1 {
    public final Object a = new Object();
    private final LifecycleOwner owner;

    public LifecycleCamera(LifecycleOwner owner) {
        this.owner = owner;
    }

    /** getUseCases **/
    public Collection<c3> n() {
        return c.e();
    }

    /** getLifecycleOwner **/
    public LifecycleOwner m() {
        return owner;
    }
}
