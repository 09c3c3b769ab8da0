// Stand-in for CameraX's ImageAnalysis (the project names it "preview"): gets frames from its camera.
package b.e.b;

import b.e.b.g3.c1;
import b.e.b.g3.n0;

public class y1 extends c3 {
    public final Object j = new Object();
    public final z1 i = new z1();
    public a_2 k;

    public y1(n0 config) {
        super(config);
    }

    /** clearAnalyzer **/
    public void u() {
        synchronized (j) {
            synchronized (i.d) {
                i.a_5 = null;
                i.c = null;
            }
            k = null;
            active = false;
        }
    }

    /** The analyzer wrapper's body: hands the frame on. **/
    public void y(a_2 analyzer, k2 frame) {
        analyzer.a(frame);
    }

    /** Analyzer **/
    public interface a_2 {
        void a(k2 frame);
    }

    /** Builder **/
    public static class c_2 {
        public final c1 a;

        public c_2(c1 options) {
            a = options;
        }

        public n0 b() {
            return new n0(a);
        }
    }
}
