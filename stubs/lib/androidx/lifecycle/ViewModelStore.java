// Stand-in for AndroidX lifecycle's ViewModelStore.
package androidx.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    public final HashMap<String, ViewModel> map = new HashMap<>();
}
