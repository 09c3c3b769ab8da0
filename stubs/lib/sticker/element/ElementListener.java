// Stand-in for the sticker library's ElementListener: told when an element has changed.
package sticker.element;

public interface ElementListener {
    void onChanged(StickerElement element);
}
