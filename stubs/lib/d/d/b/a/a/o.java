// Stand-in for Google Mobile Ads (no ads service here): the request configuration (-1: unset).
package d.d.b.a.a;

public class o {
    public int a = -1;
    public int b = -1;
}
