// Stand-in for CameraX's MutableOptionsBundle.
package b.e.b.g3;

import java.util.HashMap;

public class c1 {
    private final HashMap<h0.a_2<?>, Object> options = new HashMap<>();

    public static c1 B() {
        return new c1();
    }

    public <T> void D(h0.a_2<T> option, h0.c_2 priority, T value) {
        options.put(option, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T d(h0.a_2<T> option, T fallback) {
        return options.containsKey(option) ? (T) options.get(option) : fallback;
    }
}
