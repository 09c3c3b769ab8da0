// Stand-in for CameraX's ImageAnalysisConfig.
package b.e.b.g3;

public class n0 extends h0 {
    public static final a_2<Integer> t = new a_2<>();

    public n0(c1 options) {
        super(options);
    }
}
