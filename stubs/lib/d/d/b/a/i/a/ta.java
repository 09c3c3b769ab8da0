// Stand-in for Google Mobile Ads (no ads service here): the adapter creator.
package d.d.b.a.i.a;

public class ta {
}
