// Stand-in for OpenCV's Imgproc: the Java side of the calls made here, bound to Debian's libopencv_java (loaded by ScanApp).
package org.opencv.imgproc;

import org.opencv.core.Mat;

public class Imgproc {

    /** contourArea **/
    public static double a(Mat contour) {
        return contourArea_1(contour.a);
    }

    public static native void cvtColor_0(long src, long dst, int code, int dstCn);

    public static native void GaussianBlur_2(long src, long dst, double width, double height, double sigmaX);

    public static native void Canny_2(long image, long edges, double threshold1, double threshold2);

    public static native void findContours_1(long image, long contours, long hierarchy, int mode, int method);

    public static native void approxPolyDP_0(long curve, long approxCurve, double epsilon, boolean closed);

    public static native double arcLength_0(long curve, boolean closed);

    public static native double contourArea_1(long contour);
}
