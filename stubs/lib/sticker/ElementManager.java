// Stand-in for the sticker library's ElementManager: a layer of sticker views that drags the touched element.
package sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import sticker.element.ElementFlag;
import sticker.element.StickerElement;

/**
 * Drags the topmost child whose element bounds contain the touch: a down finds it and reports it
 * touched, moves shift it by the pointer delta, and up or cancel reports release.
 */
public class ElementManager extends FrameLayout {

    private ElementTouchListener touchListener;
    private StickerElement touched;
    private float lastX, lastY;

    public ElementManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setElementTouchListener(ElementTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void addElement(StickerView view) {
        addView(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                for (int i = getChildCount() - 1; i >= 0 && touched == null; i--) {
                    StickerView view = (StickerView) getChildAt(i);
                    if (view.element != null && view.element.bounds.contains(x - view.getLeft(), y - view.getTop()))
                        touched = view.element;
                }
                if (touched == null)
                    return false;
                touchListener.onStateChanged(touched, touched.flag, true);
                break;
            case MotionEvent.ACTION_MOVE:
                touched.moveBy(x - lastX, y - lastY);
                touchListener.onElementMoved(touched, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchListener.onStateChanged(touched, touched.flag, false);
                break;
        }
        touched.view.invalidate();
        lastX = x;
        lastY = y;
        return true;
    }

    public interface ElementTouchListener {
        void onStateChanged(StickerElement element, ElementFlag flag, boolean touched);

        void onElementMoved(StickerElement element, float x, float y);
    }
}
