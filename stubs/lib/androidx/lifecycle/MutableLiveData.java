// Stand-in for AndroidX lifecycle's MutableLiveData: hands each value set to its observers.
package androidx.lifecycle;

import java.util.ArrayList;

public class MutableLiveData<T> {
    private final ArrayList<Observer<? super T>> observers = new ArrayList<>();
    private T value;
    private boolean set;

    /** Call on the main thread. **/
    public void setValue(T value) {
        this.value = value;
        set = true;
        for (Observer<? super T> observer : new ArrayList<>(observers))
            observer.onChanged(value);
    }

    /** The observer also gets the value set already. **/
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // Owner ignored; LiveData respects its lifecycle.
        observers.add(observer);
        if (set)
            observer.onChanged(value);
    }
}
