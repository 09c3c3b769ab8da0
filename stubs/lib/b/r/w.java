// Stand-in for AndroidX lifecycle's ViewModelStore.
package b.r;

import java.util.HashMap;

public class w {
    public final HashMap<String, q> a = new HashMap<>();
}
