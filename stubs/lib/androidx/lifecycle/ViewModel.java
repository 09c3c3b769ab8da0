// Stand-in for AndroidX lifecycle's ViewModel.
package androidx.lifecycle;

public abstract class ViewModel {

    /** A view model here holds nothing to release. **/
    public void clear() {
    }
}
