// Stand-in for AndroidX lifecycle's Observer.
package b.r;

public interface n<T> {
    void a(T value);
}
