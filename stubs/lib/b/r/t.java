// Stand-in for AndroidX lifecycle's ViewModelProvider.KeyedFactory.
package b.r;

public interface t extends s {
    <T extends q> T b(String key, Class<T> type);
}
