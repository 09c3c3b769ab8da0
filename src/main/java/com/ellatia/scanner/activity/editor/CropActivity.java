package com.ellatia.scanner.activity.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import com.ellatia.scanner.R;

import app.editor.callback.CropLayoutRemover;

/**
 * The crop editor: shows the whole page, rendered once its view is measured, with a frame of the part to keep.
 * A touch drags the frame's nearest corner; the frame is the page's crop.
 **/
public class CropActivity extends PageEditorActivity {

    /**
     * The page rendered at the view's size; frames are drawn on copies, so this stays unmarked.
     */
    public Bitmap shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_crop);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout until CropLayoutRemover, posted after it, takes the
                // listener off.
                shown = page.render(false, true, true, true, imageView.getWidth(), imageView.getHeight(), true);
                showFrame();
                imageView.post(new CropLayoutRemover(CropActivity.this, this));
            }
        });
        imageView.setOnTouchListener((view, event) -> {
            // Every event of a gesture moves a corner; returning true keeps the later events
            // coming.
            moveCorner(event.getX(), event.getY());
            return true;
        });
    }

    /** Moves the frame's corner nearest to the point of the view there. **/
    public void moveCorner(float x, float y) {
        float[] point = {x, y};
        Matrix toImage = new Matrix();
        // The inverse of the image matrix turns view coordinates into pixels of shown.
        imageView.getImageMatrix().invert(toImage);
        toImage.mapPoints(point);
        float[] corners = page.crop.corners;
        // For x and then y; when both edges are equally far, the right or bottom one moves.
        for (int i = 0; i < 2; i++) {
            // Clamped to 0–1: a touch at x 540 on a 1080 px wide picture gives 0.5, and a touch
            // beyond the picture gives its edge.
            float fraction = Math.max(0, Math.min(1, point[i] / (i == 0 ? shown.getWidth() : shown.getHeight())));
            // the nearer edge on this axis moves
            corners[Math.abs(fraction - corners[i]) < Math.abs(fraction - corners[i + 2]) ? i : i + 2] = fraction;
        }
        showFrame();
    }

    public void showFrame() {
        // A fresh copy each time, so old frames never pile up.
        Bitmap framed = shown.copy(Bitmap.Config.ARGB_8888, true);
        float[] corners = page.crop.corners;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // 3 dp wide: at density 2.0 the stroke is 6 px.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.BLUE);
        // Fractions are scaled by shown's size, the same size the touches were mapped against.
        new Canvas(framed).drawRect(corners[0] * shown.getWidth(), corners[1] * shown.getHeight(), corners[2] * shown.getWidth(), corners[3] * shown.getHeight(), paint);
        imageView.setImageBitmap(framed);
    }
}
