// Stand-in for CameraX's Preview (the project names it "imageAnalysis"); the stand-in camera streams no preview.
package b.e.b;

import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import b.e.b.g3.c1;
import b.e.b.g3.g1;

import java.util.concurrent.Executor;

public class t2 extends c3 {
    // the main thread
    public static final Executor p = command -> new Handler(Looper.getMainLooper()).post(command);

    public d_2 k;
    public Executor l;
    public b3 n;
    // attached resolution; the stand-in camera attaches none
    public Size c;
    public Session b_4;

    public t2(g1 config) {
        super(config);
    }

    /** getCameraId **/
    public String e() {
        return "0";
    }

    /** notifyReset: nothing to restart here. **/
    public void l() {
    }

    /** Serves a surface request through the surface provider. **/
    public void y(b3 request) {
        l.execute(() -> k.a(request));
    }

    public Session u(String cameraId, g1 config, Size resolution) {
        return new Session();
    }

    /** SessionConfig and its Builder (e() = build). **/
    public static class Session {
        public Session e() {
            return this;
        }
    }

    /** SurfaceProvider **/
    public interface d_2 {
        void a(b3 request);
    }

    /** Builder **/
    public static class b_2 {
        public final c1 a;

        public b_2(c1 options) {
            a = options;
        }

        public g1 b() {
            return new g1(a);
        }
    }
}
