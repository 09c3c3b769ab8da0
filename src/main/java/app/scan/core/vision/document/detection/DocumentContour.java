package app.scan.core.vision.document.detection;

import org.opencv.core.Mat;

import f.a.b.e_2;

/** A detected document: its four-corner contour and the corners top-left, top-right, bottom-right, bottom-left. **/
public class DocumentContour {
    public final Mat contour;
    public final e_2[] points;

    public DocumentContour(Mat contour, e_2[] points) {
        this.contour = contour;
        this.points = points;
    }
}
