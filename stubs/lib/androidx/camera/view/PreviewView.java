// Stand-in for CameraX's PreviewView: the preview's place on screen (the stand-in camera streams no preview).
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import b.e.b.b3;
import b.e.b.t2;

public class PreviewView extends FrameLayout implements t2.d_2 {

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** getSurfaceProvider **/
    public t2.d_2 a() {
        return this;
    }

    @Override
    public void a(b3 request) {
    }
}
