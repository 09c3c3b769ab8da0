/*
 * Records finger strokes into a caller-supplied bitmap. Each touch point is mapped from view
 * coordinates to bitmap coordinates through the inverted image matrix, so drawing lines up however
 * the bitmap is scaled. setSignatureBitmap must run before any touch, clear or getSignatureBitmap,
 * because those use the bitmap and canvas it sets. The listener set with setOnSignedListener is
 * called on every finger lift.
 */
package com.ellatia.scanner.util.painter.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/** A pad to sign on with a finger: the strokes are drawn in black into the signature bitmap that it shows. **/
public class SignaturePad extends ImageView {

    private Bitmap signature;
    private Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix toBitmap = new Matrix();
    /**
     * Reused for each mapping, so touch handling allocates no array.
     */
    private final float[] point = new float[2];
    private float lastX, lastY;
    private OnSignedListener listener;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round caps make a single tap, drawn as a zero-length line, show as a dot.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setSignatureBitmap(Bitmap bitmap) {
        signature = bitmap;
        canvas = new Canvas(bitmap);
        // The stroke scales with the bitmap; a 600 px wide bitmap gets 10 px lines.
        paint.setStrokeWidth(bitmap.getWidth() / 60f);
        setImageBitmap(bitmap);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        this.listener = listener;
    }

    public void clear() {
        signature.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    /** A copy of the signature, on white when opaque. **/
    public Bitmap getSignatureBitmap(boolean opaque) {
        // Always ARGB_8888, whatever the config of the source bitmap.
        Bitmap copy = Bitmap.createBitmap(signature.getWidth(), signature.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas copyCanvas = new Canvas(copy);
        if (opaque)
            copyCanvas.drawColor(Color.WHITE);
        // Drawn over the white fill when opaque, so transparent areas of the signature become
        // white.
        copyCanvas.drawBitmap(signature, 0, 0, null);
        return copy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // from the view to the shown bitmap
        getImageMatrix().invert(toBitmap);
        // The image matrix applies inside the padding, so padding is removed before inverting the
        // mapping.
        point[0] = event.getX() - getPaddingLeft();
        point[1] = event.getY() - getPaddingTop();
        toBitmap.mapPoints(point);
        // A new stroke starts at its own point, so it does not join the end of the previous
        // stroke.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
        }
        // Only the event's current coordinates are used; each move event adds one straight segment
        // from the last point.
        canvas.drawLine(lastX, lastY, point[0], point[1], paint);
        lastX = point[0];
        lastY = point[1];
        invalidate();
        // A listener must be set beforehand, since it is called on every lift.
        if (event.getActionMasked() == MotionEvent.ACTION_UP)
            listener.onSigned();
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }

    /** Told when a stroke is finished. **/
    public interface OnSignedListener {
        void onSigned();
    }
}
