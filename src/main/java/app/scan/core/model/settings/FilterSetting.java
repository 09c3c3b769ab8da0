package app.scan.core.model.settings;

/** The page's filter. **/
public class FilterSetting {
    public int value;

    public FilterSetting(int value) {
        this.value = value;
    }
}
