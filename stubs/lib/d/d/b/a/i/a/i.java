// Stand-in for Google Mobile Ads (no ads service here): a flag with its default value.
package d.d.b.a.i.a;

public class i<T> {
    final T value;

    public i(T value) {
        this.value = value;
    }
}
