// Stand-in for Google Mobile Ads (no ads service here): the request configuration parcel.
package d.d.b.a.i.a;

import d.d.b.a.a.o;

public class dl2 {
    public dl2(o configuration) {
    }
}
