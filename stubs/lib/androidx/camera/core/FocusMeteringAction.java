// Stand-in for CameraX's FocusMeteringAction and its Builder.
package androidx.camera.core;

import java.util.ArrayList;

public class FocusMeteringAction {
    public final ArrayList<MeteringPoint> points;
    public final long autoCancelDuration;

    public FocusMeteringAction(Builder builder) {
        points = new ArrayList<>(builder.points);
        autoCancelDuration = builder.autoCancelDuration;
    }

    public static class Builder {
        final ArrayList<MeteringPoint> points = new ArrayList<>();
        // ms
        public long autoCancelDuration = 5000;

        public Builder(MeteringPoint point, int modes) {
            addPoint(point, modes);
        }

        /**
         * Ignores modes, which in CameraX choose among AF, AE and AWB.
         */
        public Builder addPoint(MeteringPoint point, int modes) {
            points.add(point);
            return this;
        }
    }
}
