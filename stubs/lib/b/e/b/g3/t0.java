// Stand-in for CameraX's ImageOutputConfig options.
package b.e.b.g3;

import android.util.Size;

public interface t0 {
    h0.a_2<Integer> b_4 = new h0.a_2<>();
    h0.a_2<Integer> c = new h0.a_2<>();
    h0.a_2<Size> d = new h0.a_2<>();
}
