// Stand-in for AndroidX lifecycle's ViewModelProvider.Factory.
package b.r;

public interface s {
    <T extends q> T a(Class<T> type);
}
