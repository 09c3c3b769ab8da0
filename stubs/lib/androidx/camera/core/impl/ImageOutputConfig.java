// Stand-in for CameraX's ImageOutputConfig options.
package androidx.camera.core.impl;

import android.util.Size;

public interface ImageOutputConfig {
    Config.Option<Integer> OPTION_TARGET_ASPECT_RATIO = new Config.Option<>();
    Config.Option<Integer> OPTION_TARGET_ROTATION = new Config.Option<>();
    Config.Option<Size> OPTION_TARGET_RESOLUTION = new Config.Option<>();
}
