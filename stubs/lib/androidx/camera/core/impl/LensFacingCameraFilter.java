// Stand-in for CameraX's LensFacingCameraFilter (the host has one camera, facing back).
package androidx.camera.core.impl;

import androidx.camera.core.CameraFilter;

public class LensFacingCameraFilter implements CameraFilter {

    /**
     * The lens facing is ignored here; CameraX keeps it to filter cameras.
     */
    public LensFacingCameraFilter(int lensFacing) {
    }
}
