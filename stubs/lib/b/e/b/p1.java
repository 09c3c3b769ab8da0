// Stand-in for CameraX's CameraSelector (the host has one camera, facing back).
package b.e.b;

import java.util.LinkedHashSet;

public class p1 {

    public p1(LinkedHashSet<o1> filters) {
    }
}
