package app.scan.core.vision.document.detection;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import f.a.b.a_2;
import f.a.b.e_2;

/** Finds a document in a camera frame with OpenCV. **/
public class ScannerProcessor {
    static final int COLOR_RGBA2GRAY = 11, RETR_LIST = 1, CHAIN_APPROX_SIMPLE = 2;

    /**
     * Edges of the RGBA frame, their contours, and of those the largest with four corners once
     * simplified; null when there is none.
     */
    public static DocumentContour processFrame(Mat rgba) {
        long gray = Mat.n_Mat(), edges = Mat.n_Mat(), contours = Mat.n_Mat(), hierarchy = Mat.n_Mat();
        Imgproc.cvtColor_0(rgba.a, gray, COLOR_RGBA2GRAY, 0);
        Imgproc.GaussianBlur_2(gray, gray, 5, 5, 0);
        Imgproc.Canny_2(gray, edges, 50, 150);
        Imgproc.findContours_1(edges, contours, hierarchy, RETR_LIST, CHAIN_APPROX_SIMPLE);

        // each row holds the native address of one contour, high and low int
        int count = Mat.n_rows(contours);
        int[] addresses = new int[count * 2];
        if (count > 0)
            Mat.nGetI(contours, 0, 0, addresses.length, addresses);

        long best = 0;
        double bestArea = 0;
        for (int i = 0; i < count; i++) {
            long contour = ((long) addresses[2 * i] << 32) | (addresses[2 * i + 1] & 0xffffffffL);
            long curve = Mat.n_Mat(), approx = Mat.n_Mat();
            Mat.n_convertTo(contour, curve, a_2.CV_32F);
            Imgproc.approxPolyDP_0(curve, approx, 0.02 * Imgproc.arcLength_0(curve, true), true);
            double area = Math.abs(Imgproc.contourArea_1(approx));
            if (Mat.n_rows(approx) == 4 && area > bestArea) {
                if (best != 0)
                    Mat.n_delete(best);
                best = approx;
                bestArea = area;
            } else {
                Mat.n_delete(approx);
            }
            Mat.n_delete(curve);
            Mat.n_delete(contour);
        }
        for (long mat : new long[] { gray, edges, contours, hierarchy })
            Mat.n_delete(mat);
        if (best == 0)
            return null;

        float[] xy = new float[8];
        Mat.nGetF(best, 0, 0, xy.length, xy);
        // top-left has the smallest x + y, bottom-right the largest; top-right the smallest y - x, bottom-left the largest
        e_2[] points = new e_2[4];
        for (int i = 0; i < 4; i++) {
            e_2 p = new e_2(xy[2 * i], xy[2 * i + 1]);
            if (points[0] == null || p.a + p.b < points[0].a + points[0].b)
                points[0] = p;
            if (points[2] == null || p.a + p.b > points[2].a + points[2].b)
                points[2] = p;
            if (points[1] == null || p.b - p.a < points[1].b - points[1].a)
                points[1] = p;
            if (points[3] == null || p.b - p.a > points[3].b - points[3].a)
                points[3] = p;
        }
        // the same point object must not be scaled twice by the caller
        for (int i = 0; i < 4; i++)
            points[i] = new e_2(points[i].a, points[i].b);
        return new DocumentContour(new Mat(best), points);
    }
}
