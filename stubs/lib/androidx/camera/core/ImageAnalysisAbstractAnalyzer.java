// Stand-in for CameraX's ImageAnalysisAbstractAnalyzer: hands each frame to the analyzer on its executor.
package androidx.camera.core;

import java.util.concurrent.Executor;

public class ImageAnalysisAbstractAnalyzer {
    public final Object analyzerLock = new Object();
    public ImageAnalysis.Analyzer subscribedAnalyzer;
    public Executor userExecutor;
    boolean open;

    public void open() {
        open = true;
    }

    void analyze(ImageProxy frame) {
        ImageAnalysis.Analyzer analyzer;
        Executor executor;
        synchronized (analyzerLock) {
            analyzer = subscribedAnalyzer;
            executor = userExecutor;
        }
        if (!open || analyzer == null || executor == null)
            frame.close();
        else
            executor.execute(() -> analyzer.analyze(frame));
    }
}
