// Stand-in for Google Mobile Ads (no ads service here): the flag reader.
package d.d.b.a.i.a;

public class yh2 {
    public static final yh2 j = new yh2();
    public final Flags f = new Flags();

    public static class Flags {
        public <T> T a(i<T> flag) {
            return flag.value;
        }
    }
}
