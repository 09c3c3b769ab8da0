// Stand-in for the sticker library's StickerView: a view that draws its sticker element and holds its change listeners.
package sticker;

import android.content.Context;
import android.graphics.Canvas;

import sticker.element.ElementListener;
import sticker.element.StickerElement;

import java.util.ArrayList;

public class StickerView extends android.view.View {

    public final ArrayList<ElementListener> changeListeners = new ArrayList<>();
    public StickerElement element;

    public StickerView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (element != null)
            element.draw(canvas);
    }
}
