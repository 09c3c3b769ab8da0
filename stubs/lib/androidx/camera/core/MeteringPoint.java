// Stand-in for CameraX's MeteringPoint: a point of the preview, each coordinate 0–1.
package androidx.camera.core;

import android.util.Rational;

public class MeteringPoint {
    public final float x, y, size;

    public MeteringPoint(float x, float y, float size, Rational aspectRatio) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
