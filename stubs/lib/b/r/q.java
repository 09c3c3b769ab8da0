// Stand-in for AndroidX lifecycle's ViewModel.
package b.r;

public abstract class q {

    /** clear: a view model here holds nothing to release. **/
    public void a() {
    }
}
