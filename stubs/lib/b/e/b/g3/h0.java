// Stand-in for CameraX's Config: a use case's options, with the option key and priority types.
package b.e.b.g3;

public class h0 {
    public final c1 a;

    public h0(c1 options) {
        a = options;
    }

    /** Config.Option: a typed key. **/
    public static class a_2<T> {
    }

    /** Config.OptionPriority **/
    public enum c_2 {
        OPTIONAL
    }
}
