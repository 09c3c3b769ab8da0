// Stand-in for AndroidX lifecycle's MutableLiveData: hands each value set to its observers.
package b.r;

import java.util.ArrayList;

public class m<T> {
    private final ArrayList<n<? super T>> observers = new ArrayList<>();
    private T value;
    private boolean set;

    /** setValue: call on the main thread. **/
    public void h(T value) {
        this.value = value;
        set = true;
        for (n<? super T> observer : new ArrayList<>(observers))
            observer.a(value);
    }

    /** observe: the observer also gets the value set already. **/
    public void d(i owner, n<? super T> observer) {
        observers.add(observer);
        if (set)
            observer.a(value);
    }
}
