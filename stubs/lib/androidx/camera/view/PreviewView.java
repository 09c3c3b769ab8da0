// Stand-in for CameraX's PreviewView: the preview's place on screen (the stand-in camera streams no preview).
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;

public class PreviewView extends FrameLayout implements Preview.SurfaceProvider {

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return this;
    }

    /**
     * Request left unanswered, unlike CameraX's.
     */
    @Override
    public void onSurfaceRequested(SurfaceRequest request) {
    }
}
