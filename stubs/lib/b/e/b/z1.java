// Stand-in for CameraX's ImageAnalysisAbstractAnalyzer: hands each frame to the analyzer on its executor.
package b.e.b;

import java.util.concurrent.Executor;

public class z1 {
    public final Object d = new Object();
    public y1.a_2 a_5;
    public Executor c;
    boolean open;

    /** open **/
    public void g() {
        open = true;
    }

    void analyze(k2 frame) {
        y1.a_2 analyzer;
        Executor executor;
        synchronized (d) {
            analyzer = a_5;
            executor = c;
        }
        if (!open || analyzer == null || executor == null)
            frame.close();
        else
            executor.execute(() -> analyzer.a(frame));
    }
}
