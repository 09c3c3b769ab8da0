// Stand-in for CameraX's MeteringPoint: a point of the preview, each coordinate 0–1.
package b.e.b;

import android.util.Rational;

public class r2 {
    public final float a, b, c;

    public r2(float x, float y, float size, Rational aspectRatio) {
        a = x;
        b = y;
        c = size;
    }
}
