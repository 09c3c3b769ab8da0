/*
 * Draws a stroke-only outline of a Path over the camera preview. Callers hand in a path with
 * drawDocument or drop it with clear. The field is volatile, so the path can be set from a thread
 * other than the one that draws it.
 */
package com.ellatia.scanner.util.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Drawn over the camera preview: outlines the detected document. **/
public class GraphicOverlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // the document's outline, null when none is shown
    public volatile Path documentPath;

    public GraphicOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The width is given in dp and converted to pixels; at a density of 2.0 the 4 dp stroke is
        // 8 px.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(30, 136, 229));
    }

    public void clear() {
        // Only sets the field; the outline disappears on the view's next onDraw.
        documentPath = null;
    }

    public void drawDocument(Path path) {
        documentPath = path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reads the volatile field once, so a clear() between the null check and the draw cannot
        // pass null to drawPath.
        Path path = documentPath;
        if (path != null)
            canvas.drawPath(path, paint);
    }
}
