package app.scan.core.vision.document.detection;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/** Finds a document in a camera frame with OpenCV. **/
public class ScannerProcessor {

    /**
     * Edges of the RGBA frame, their contours, and of those the largest with four corners once
     * simplified; null when there is none.
     */
    public static DocumentContour processFrame(Mat rgba) {
        Mat gray = new Mat(), edges = new Mat(), hierarchy = new Mat();
        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
        // A 5×5 blur with sigma 0 (derived from the size) damps noise before the edge search.
        Imgproc.GaussianBlur(gray, gray, new Size(5, 5), 0);
        // Edges with a gradient above 150 are kept, and those between 50 and 150 only when joined
        // to one.
        Imgproc.Canny(gray, edges, 50, 150);
        // RETR_LIST gives every contour without nesting, so the hierarchy is unused and released
        // below.
        Imgproc.findContours(edges, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);

        MatOfPoint2f best = null;
        double bestArea = 0;
        for (MatOfPoint contour : contours) {
            MatOfPoint2f curve = new MatOfPoint2f(), approx = new MatOfPoint2f();
            contour.convertTo(curve, CvType.CV_32F);
            // The tolerance is 2% of the perimeter: a 1000 px outline may be simplified by up to
            // 20 px.
            Imgproc.approxPolyDP(curve, approx, 0.02 * Imgproc.arcLength(curve, true), true);
            double area = Math.abs(Imgproc.contourArea(approx));
            // Only four-corner shapes count; an equal area keeps the earlier one, and area 0 never
            // wins.
            if (approx.rows() == 4 && area > bestArea) {
                // Releasing the old best leaves a single native Mat held across the loop.
                if (best != null)
                    best.release();
                best = approx;
                bestArea = area;
            } else {
                approx.release();
            }
            curve.release();
            contour.release();
        }
        for (Mat mat : new Mat[] { gray, edges, hierarchy })
            mat.release();
        if (best == null)
            return null;

        // top-left has the smallest x + y, bottom-right the largest; top-right the smallest y - x, bottom-left the largest
        Point[] points = new Point[4];
        // E.g. (10,10), (100,12), (98,90), (8,88): sums 20, 112, 188, 96 pick top-left and
        // bottom-right; y - x values 0, -88, -8, 80 pick top-right and bottom-left. Ties keep the
        // earlier point.
        for (Point p : best.toArray()) {
            if (points[0] == null || p.x + p.y < points[0].x + points[0].y)
                points[0] = p;
            if (points[2] == null || p.x + p.y > points[2].x + points[2].y)
                points[2] = p;
            if (points[1] == null || p.y - p.x < points[1].y - points[1].x)
                points[1] = p;
            if (points[3] == null || p.y - p.x > points[3].y - points[3].x)
                points[3] = p;
        }
        // the same point object must not be scaled twice by the caller
        for (int i = 0; i < 4; i++)
            points[i] = points[i].clone();
        return new DocumentContour(best, points);
    }
}
