// Stand-in for CameraX's LifecycleCamera: the camera as bound to one lifecycle owner.
package androidx.camera.lifecycle;

import b.e.b.c3;
import b.e.b.k1;
import b.r.i;

import java.util.Collection;

public class LifecycleCamera extends k1 {
    public final Object a = new Object();
    private final i owner;

    public LifecycleCamera(i owner) {
        this.owner = owner;
    }

    /** getUseCases **/
    public Collection<c3> n() {
        return c.e();
    }

    /** getLifecycleOwner **/
    public i m() {
        return owner;
    }
}
