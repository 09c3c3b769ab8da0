// Stand-in for CameraX's ImageInputConfig options.
package androidx.camera.core.impl;

public interface ImageInputConfig {
    Config.Option<Integer> OPTION_INPUT_FORMAT = new Config.Option<>();
}
