package app.scan.core.model.settings;

/** The page's brightness, 0–100 (50 leaves it unchanged). **/
public class BrightnessSetting {
    /**
     * A byte holds 0–100 without going negative.
     */
    public byte value;

    public BrightnessSetting(byte value) {
        this.value = value;
    }
}
