/*
 * Holds one document found in a frame: its four corners in preview coordinates, kept in the order
 * top-left, top-right, bottom-right, bottom-left, together with the preview's and the frame's
 * sizes and the preview's and the document's areas. isOutOfBounds checks the corners against the
 * preview's size.
 */
package app.scan.core.vision.document.detection;

import org.opencv.core.Point;

/** A document found in a frame, in preview coordinates, with the preview's size. **/
public class DetectedDocument {
    public final int previewWidth, previewHeight, previewArea;
    public final double frameWidth, frameHeight, documentArea;
    public final Point[] corners;

    public DetectedDocument(int previewWidth, int previewHeight, double frameWidth, double frameHeight, int previewArea, double documentArea,
                            Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.previewArea = previewArea;
        this.documentArea = documentArea;
        corners = new Point[] { topLeft, topRight, bottomRight, bottomLeft };
    }

    /** A corner lies outside the preview. **/
    public boolean isOutOfBounds() {
        // A corner exactly on an edge, such as x equal to previewWidth, still counts as inside.
        for (Point corner : corners)
            if (corner.x < 0 || corner.y < 0 || corner.x > previewWidth || corner.y > previewHeight)
                return true;
        return false;
    }
}
