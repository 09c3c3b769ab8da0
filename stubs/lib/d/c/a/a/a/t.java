// Stand-in for the billing library's product details: the price text.
package d.c.a.a.a;

public class t {
    public final String p;

    public t(String p) {
        this.p = p;
    }
}
