// Stand-in for CameraX's ImageAnalysis: gets frames from its camera.
package androidx.camera.core;

import androidx.camera.core.impl.ImageAnalysisConfig;
import androidx.camera.core.impl.MutableOptionsBundle;

public class ImageAnalysis extends UseCase {
    public final Object analysisLock = new Object();
    public final ImageAnalysisAbstractAnalyzer abstractAnalyzer = new ImageAnalysisAbstractAnalyzer();
    public Analyzer subscribedAnalyzer;

    public ImageAnalysis(ImageAnalysisConfig config) {
        super(config);
    }

    public void clearAnalyzer() {
        synchronized (analysisLock) {
            synchronized (abstractAnalyzer.analyzerLock) {
                abstractAnalyzer.subscribedAnalyzer = null;
                abstractAnalyzer.userExecutor = null;
            }
            subscribedAnalyzer = null;
            // Clears active even with no analyzer set; CameraX notifies inactive only when one
            // was.
            active = false;
        }
    }

    /** The analyzer wrapper's body: hands the frame on. **/
    public void deliverFrame(Analyzer analyzer, ImageProxy frame) {
        analyzer.analyze(frame);
    }

    public interface Analyzer {
        void analyze(ImageProxy frame);
    }

    public static class Builder {
        public final MutableOptionsBundle mutableConfig;

        public Builder(MutableOptionsBundle options) {
            mutableConfig = options;
        }

        public ImageAnalysisConfig getUseCaseConfig() {
            return new ImageAnalysisConfig(mutableConfig);
        }
    }
}
