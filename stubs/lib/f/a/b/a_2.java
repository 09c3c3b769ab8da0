// Stand-in for OpenCV's CvType: the Mat types used here.
package f.a.b;

public class a_2 {
    public static final int a = 0; // CV_8UC1
    public static final int b = 24; // CV_8UC4
    public static final int CV_32F = 5;
}
