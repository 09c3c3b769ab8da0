// Stand-in for CameraX's ImageInputConfig options.
package b.e.b.g3;

public interface r0 {
    h0.a_2<Integer> a = new h0.a_2<>();
}
