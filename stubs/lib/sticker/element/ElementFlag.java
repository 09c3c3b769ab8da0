// Stand-in for the sticker library's ElementFlag: an element's state (selected, drawn with a frame).
package sticker.element;

public class ElementFlag {

    public boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
