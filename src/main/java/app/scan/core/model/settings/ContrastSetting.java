package app.scan.core.model.settings;

/** The page's contrast, 0–100 (50 leaves it unchanged). **/
public class ContrastSetting {
    /**
     * A byte holds 0–100 without going negative.
     */
    public byte value;

    public ContrastSetting(byte value) {
        this.value = value;
    }
}
