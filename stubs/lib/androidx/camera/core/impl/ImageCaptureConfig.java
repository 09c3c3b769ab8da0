// Stand-in for CameraX's ImageCaptureConfig.
package androidx.camera.core.impl;

public class ImageCaptureConfig extends Config {
    public static final Option<Integer> OPTION_IMAGE_CAPTURE_MODE = new Option<>();
    public static final Option<Object> OPTION_CAPTURE_PROCESSOR = new Option<>();
    public static final Option<Integer> OPTION_BUFFER_FORMAT = new Option<>();

    public ImageCaptureConfig(MutableOptionsBundle options) {
        super(options);
    }
}
