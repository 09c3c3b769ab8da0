// Stand-in for CameraX's ImageCaptureConfig.
package b.e.b.g3;

public class o0 extends h0 {
    public static final a_2<Integer> t = new a_2<>();
    public static final a_2<Object> w = new a_2<>();
    public static final a_2<Integer> x = new a_2<>();

    public o0(c1 options) {
        super(options);
    }
}
