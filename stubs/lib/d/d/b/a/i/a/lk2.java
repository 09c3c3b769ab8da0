// Stand-in for Google Mobile Ads (no ads service here): the initialisation status.
package d.d.b.a.i.a;

public class lk2 {
    public lk2(kk2 manager) {
    }
}
