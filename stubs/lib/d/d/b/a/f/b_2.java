// Stand-in for Google Mobile Ads (no ads service here): the object wrapper.
package d.d.b.a.f;

public class b_2<T> {
    public b_2(T value) {
    }
}
