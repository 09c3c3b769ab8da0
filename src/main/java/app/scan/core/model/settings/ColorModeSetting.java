package app.scan.core.model.settings;

/** The page's colour mode. **/
public class ColorModeSetting {
    /**
     * Stored as given; nothing here checks the value.
     */
    public int value;

    public ColorModeSetting(int value) {
        this.value = value;
    }
}
