/*
 * When a signature sticker is ready, wraps it in a non-interactive sign view sized and centred
 * over the page image, hooks a listener that marks the activity as changed, and registers the view
 * with the element manager. The drawing callback is left empty.
 */
package app.editor.callback;

import android.graphics.Bitmap;
import android.graphics.Color;

import sticker.SolidColor;
import sticker.StickerCallback;
import sticker.element.ElementListener;
import sticker.element.StickerElement;

import com.ellatia.scanner.activity.editor.SignEditorActivity;

import app.editor.callback.sign.SignEditorView;

public class SignEditorListener implements StickerCallback {

    public final SignEditorActivity activity;

    public SignEditorListener( SignEditorActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onStickerDraw( StickerElement element, Bitmap bitmap, Runnable onFinished ) {
    }

    @Override
    public void onStickerReady( StickerElement element ) {
        element.setIsDrawableOutside( false );
        element.setColor( new SolidColor( Color.TRANSPARENT ) );
        // Example: view height 1000 and image height 800 give a 100 px margin above and below; the
        // full 200 px slack is passed separately.
        int verticalMargin = ( activity.viewHeight - activity.imageHeight ) / 2;
        int horizontalMargin = ( activity.viewWidth - activity.imageWidth ) / 2;
        activity.signView = new SignEditorView( activity, element, activity.drawSize, activity.viewHeight - activity.imageHeight, verticalMargin, horizontalMargin );
        activity.signView.fitToScreen = false;
        activity.signView.setPage( activity.currentPage );
        activity.signView.setSize( activity.imageHeight, activity.imageWidth, true );
        activity.signView.setInteractive( false );
        ElementListener changeListener = changedElement -> activity.changed = true;
        if( !activity.signView.changeListeners.contains( changeListener ) )
            activity.signView.changeListeners.add( changeListener );
        // The view is registered before the element is attached to it.
        activity.elementManager.addElement( activity.signView );
        element.attachTo( activity.signView );
    }

}
