// Stand-in for CameraX's PreviewConfig.
package androidx.camera.core.impl;

public class PreviewConfig extends Config {
    public static final Option<Object> OPTION_PREVIEW_CAPTURE_PROCESSOR = new Option<>();

    public PreviewConfig(MutableOptionsBundle options) {
        super(options);
    }
}
