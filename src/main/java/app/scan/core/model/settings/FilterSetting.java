package app.scan.core.model.settings;

/** The page's filter. **/
public class FilterSetting {
    /**
     * One of the constants below; no constant is 0.
     */
    public int value;

    public FilterSetting(int value) {
        this.value = value;
    }

    /** The filters: the page as taken, in greys, or in black and white. **/
    public static final int ORIGINAL = 1, GREY = 2, BLACK_WHITE = 3;
}
