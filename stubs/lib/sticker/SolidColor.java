// Stand-in for the sticker library's SolidColor: a plain colour filled behind an element.
package sticker;

public class SolidColor {

    public final int color;

    public SolidColor(int color) {
        this.color = color;
    }
}
