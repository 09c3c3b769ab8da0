package app.scan.core.model.settings;

/** The page's crop; a new one leaves the page whole. **/
public class CropSetting {
}
