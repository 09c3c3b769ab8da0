// Stand-in for OpenCV's Point.
package f.a.b;

public class e_2 {
    public double a, b;

    public e_2(double x, double y) {
        a = x;
        b = y;
    }
}
