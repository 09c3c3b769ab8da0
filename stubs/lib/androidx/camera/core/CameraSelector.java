// Stand-in for CameraX's CameraSelector (the host has one camera, facing back).
package androidx.camera.core;

import java.util.LinkedHashSet;

public class CameraSelector {

    /**
     * The filters are ignored here; CameraX keeps them to choose a camera.
     */
    public CameraSelector(LinkedHashSet<CameraFilter> filters) {
    }
}
