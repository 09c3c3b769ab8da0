// Stand-in for OpenCV's Size.
package f.a.b;

public class h {
    public final double a, b;

    public h(double width, double height) {
        a = width;
        b = height;
    }
}
