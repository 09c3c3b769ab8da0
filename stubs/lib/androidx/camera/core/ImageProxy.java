// Stand-in for CameraX's ImageProxy.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    void close();

    int getWidth();

    int getHeight();

    Image getImage();

    Info getImageInfo();

    /** ImageInfo **/
    interface Info {
        int getRotationDegrees();
    }
}
