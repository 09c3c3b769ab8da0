/*
 * Touch listener for signature elements: it marks an element's flag as selected while it is
 * touched and deselected when touched is false, and ignores moves.
 */
package app.editor.callback;

import sticker.ElementManager;
import sticker.element.ElementFlag;
import sticker.element.StickerElement;

import com.ellatia.scanner.activity.editor.SignEditorActivity;

public class SignDrawListener implements ElementManager.ElementTouchListener {

    public final SignEditorActivity activity;

    public SignDrawListener( SignEditorActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged( StickerElement element, ElementFlag flag, boolean touched ) {
        flag.setSelected( touched );
    }

    @Override
    public void onElementMoved( StickerElement element, float x, float y ) {
    }

}
