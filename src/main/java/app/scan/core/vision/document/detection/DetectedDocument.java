package app.scan.core.vision.document.detection;

import f.a.b.e_2;

/** A document found in a frame, in preview coordinates, with the preview's size. **/
public class DetectedDocument {
    public final int previewWidth, previewHeight, previewArea;
    public final double frameWidth, frameHeight, documentArea;
    public final e_2[] corners;

    public DetectedDocument(int previewWidth, int previewHeight, double frameWidth, double frameHeight, int previewArea, double documentArea,
                            e_2 topLeft, e_2 topRight, e_2 bottomRight, e_2 bottomLeft) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.previewArea = previewArea;
        this.documentArea = documentArea;
        corners = new e_2[] { topLeft, topRight, bottomRight, bottomLeft };
    }

    /** A corner lies outside the preview. **/
    public boolean isOutOfBounds() {
        for (e_2 corner : corners)
            if (corner.a < 0 || corner.b < 0 || corner.a > previewWidth || corner.b > previewHeight)
                return true;
        return false;
    }
}
