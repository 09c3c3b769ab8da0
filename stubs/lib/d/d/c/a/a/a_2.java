// Stand-in for Guava's ListenableFuture.
package d.d.c.a.a;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface a_2<V> extends Future<V> {
    /** addListener **/
    void f(Runnable listener, Executor executor);
}
