package app.scan.core.vision.document.detection;

import org.opencv.core.Mat;
import org.opencv.core.Point;

/** A detected document: its four-corner contour and the corners top-left, top-right, bottom-right, bottom-left. **/
public class DocumentContour {
    /**
     * Not released here; whoever holds this owns its native memory.
     */
    public final Mat contour;
    public final Point[] points;

    public DocumentContour(Mat contour, Point[] points) {
        this.contour = contour;
        this.points = points;
    }
}
