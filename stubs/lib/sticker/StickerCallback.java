// Stand-in for the sticker library's StickerCallback: told when an element draws its picture and when it is ready.
package sticker;

import android.graphics.Bitmap;

import sticker.element.StickerElement;

public interface StickerCallback {

    void onStickerDraw(StickerElement element, Bitmap bitmap, Runnable onFinished);

    void onStickerReady(StickerElement element);
}
