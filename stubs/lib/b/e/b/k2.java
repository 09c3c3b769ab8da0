// Stand-in for CameraX's ImageProxy.
package b.e.b;

import android.media.Image;

public interface k2 extends AutoCloseable {
    void close();

    int getWidth();

    int getHeight();

    Image getImage();

    /** getImageInfo **/
    Info y();

    interface Info {
        /** rotation, degrees **/
        int c();
    }
}
