// Stand-in for CameraX's ImageAnalysisConfig.
package androidx.camera.core.impl;

public class ImageAnalysisConfig extends Config {
    public static final Option<Integer> OPTION_BACKPRESSURE_STRATEGY = new Option<>();

    public ImageAnalysisConfig(MutableOptionsBundle options) {
        super(options);
    }
}
