// Stand-in for CameraX's FutureChain: here a future already done, whose listeners run at once on their executor.
package b.e.b.g3.u1.e;

import d.d.c.a.a.a_2;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class e_2<V> implements a_2<V> {
    public final a_2<V> a_5 = this;
    private final V value;

    public e_2(V value) {
        this.value = value;
    }

    @Override
    public void f(Runnable listener, Executor executor) {
        executor.execute(listener);
    }

    @Override
    public boolean cancel(boolean interrupt) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() {
        return value;
    }

    @Override
    public V get(long timeout, TimeUnit unit) {
        return value;
    }
}
