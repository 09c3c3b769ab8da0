// Stand-in for CameraX's PreviewConfig.
package b.e.b.g3;

public class g1 extends h0 {
    public static final a_2<Object> u = new a_2<>();

    public g1(c1 options) {
        super(options);
    }
}
