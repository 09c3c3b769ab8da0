// Stand-in for AndroidX lifecycle's LifecycleOwner: what the camera and live data are bound to.
package androidx.lifecycle;

public interface LifecycleOwner {
}
