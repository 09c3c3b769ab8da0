package app.editor.callback.sign;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import sticker.StickerView;
import sticker.element.StickerElement;

import app.model.ScanPage;

/**
 * A signature on a page: a sticker view laid over the page's picture at the given margins, its element drawSize wide.
 * It takes no touches itself unless interactive, so the element manager drags the element.
 **/
public class SignEditorView extends StickerView {

    public boolean fitToScreen = true;
    public ScanPage page;
    private final StickerElement sticker;

    public SignEditorView(Context context, StickerElement element, int drawSize, int verticalGap, int top, int left) {
        super(context);
        sticker = element;
        // The element keeps the bitmap's aspect ratio: drawSize 300 with a 600×200 bitmap gives
        // 300×100.
        element.bounds.set(0, 0, drawSize, drawSize * element.bitmap.getHeight() / (float) element.bitmap.getWidth());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Left and right margins are equal, and the top and bottom margins add up to verticalGap.
        params.setMargins(left, top, left, verticalGap - top);
        setLayoutParams(params);
    }

    public void setPage(ScanPage page) {
        this.page = page;
    }

    /** The size of the page's picture, unless it fits the screen; centre puts the element in its middle. **/
    public void setSize(int height, int width, boolean centre) {
        // With fitToScreen the view keeps filling its parent, and only the centring uses width and
        // height.
        if (!fitToScreen) {
            getLayoutParams().width = width;
            getLayoutParams().height = height;
        }
        if (centre)
            sticker.bounds.offsetTo((width - sticker.bounds.width()) / 2, (height - sticker.bounds.height()) / 2);
    }

    /** Draws the signature on the page's canvas at its place and size, scaled from the picture shown to the page's. **/
    public void drawOn(Canvas canvas) {
        // Maps bounds from view pixels to page pixels: a 3000 px canvas under a 1000 px wide view
        // scales by 3.
        float scale = canvas.getWidth() / (float) getLayoutParams().width;
        canvas.scale(scale, scale);
        canvas.drawBitmap(sticker.bitmap, null, sticker.bounds, null);
    }

    public void setInteractive(boolean interactive) {
        setClickable(interactive);
    }
}
