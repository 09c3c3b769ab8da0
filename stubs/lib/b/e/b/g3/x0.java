// Stand-in for CameraX's LensFacingCameraFilter (the host has one camera, facing back).
package b.e.b.g3;

import b.e.b.o1;

public class x0 implements o1 {

    public x0(int lensFacing) {
    }
}
