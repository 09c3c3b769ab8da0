package app.scan.core.model.settings;

/** The page's crop: the kept part's left, top, right and bottom, as fractions of the upright page; a new one leaves the page whole. **/
public class CropSetting {
    /**
     * Order left, top, right, bottom; {0, 0, 1, 1} keeps everything.
     */
    public float[] corners = {0, 0, 1, 1};
}
