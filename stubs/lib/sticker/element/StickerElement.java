// Stand-in for the sticker library's StickerElement: a picture placed on a StickerView and moved there.
package sticker.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import sticker.SolidColor;
import sticker.StickerCallback;
import sticker.StickerView;

/**
 * Holds a bitmap drawn into its bounds over a fill colour, transparent by default, with a blue
 * frame when selected; load calls onStickerReady at once, without onStickerDraw.
 */
public class StickerElement {

    public final ElementFlag flag = new ElementFlag();
    public final Bitmap bitmap;
    /** Where it is drawn, in its view's coordinates. **/
    public final RectF bounds = new RectF();
    public StickerView view;
    private boolean drawableOutside = true;
    private SolidColor color = new SolidColor(Color.TRANSPARENT);

    public StickerElement(Bitmap bitmap) {
        this.bitmap = bitmap;
        bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void load(StickerCallback callback) {
        callback.onStickerReady(this);
    }

    public void setIsDrawableOutside(boolean drawableOutside) {
        this.drawableOutside = drawableOutside;
    }

    public void setColor(SolidColor color) {
        this.color = color;
    }

    public void attachTo(StickerView view) {
        this.view = view;
        view.element = this;
        view.invalidate();
    }

    /** Moves it, kept inside its view unless it may be drawn outside, and tells the view's listeners. **/
    public void moveBy(float dx, float dy) {
        bounds.offset(dx, dy);
        if (!drawableOutside)
            bounds.offsetTo(Math.max(0, Math.min(bounds.left, view.getWidth() - bounds.width())),
                    Math.max(0, Math.min(bounds.top, view.getHeight() - bounds.height())));
        view.invalidate();
        for (ElementListener listener : view.changeListeners)
            listener.onChanged(this);
    }

    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(color.color);
        canvas.drawRect(bounds, paint);
        canvas.drawBitmap(bitmap, null, bounds, null);
        if (flag.selected) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLUE);
            canvas.drawRect(bounds, paint);
        }
    }
}
