// Stand-in for CameraX's UseCase: its config, the camera it is bound to, and whether it runs.
package b.e.b;

import b.e.b.g3.h0;

public abstract class c3 {
    public final h0 f;
    public k1 camera;
    public boolean active;

    public c3(h0 config) {
        f = config;
    }

    /** notifyActive **/
    public void j() {
        active = true;
    }
}
