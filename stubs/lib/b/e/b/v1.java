// Stand-in for CameraX's FocusMeteringAction and its Builder.
package b.e.b;

import java.util.ArrayList;

public class v1 {
    public final ArrayList<r2> a;
    public final long b;

    public v1(a_2 builder) {
        a = new ArrayList<>(builder.points);
        b = builder.d;
    }

    public static class a_2 {
        final ArrayList<r2> points = new ArrayList<>();
        // auto-cancel duration, ms
        public long d = 5000;

        public a_2(r2 point, int modes) {
            a(point, modes);
        }

        public a_2 a(r2 point, int modes) {
            points.add(point);
            return this;
        }
    }
}
