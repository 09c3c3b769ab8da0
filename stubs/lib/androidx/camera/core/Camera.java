// Stand-in for CameraX's Camera: the host's one back camera, pointed at a still picture that a test gives it.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.util.Size;

import androidx.camera.core.impl.ImageOutputConfig;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Camera {
    public final UseCaseAdapter useCaseAdapter = new UseCaseAdapter();
    public final Control control = new Control();
    public Bitmap picture;
    public boolean active;

    public Control getCameraControl() {
        return control;
    }

    /** LifecycleCamera's getUseCases **/
    public Collection<UseCase> getUseCases() {
        return useCaseAdapter.getUseCases();
    }

    /** Points the camera at the picture and hands one frame of it to each running analysis; returns once they have closed it. **/
    public void show(Bitmap picture) throws InterruptedException {
        this.picture = picture;
        for (UseCase useCase : getUseCases()) {
            if (!active || !useCase.active || !(useCase instanceof ImageAnalysis))
                continue;
            Size size = useCase.currentConfig.options.retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, new Size(picture.getWidth(), picture.getHeight()));
            // Width and height are rounded down to even numbers so that the quarter-size chroma
            // planes cover every pixel pair.
            Frame frame = new Frame(Bitmap.createScaledBitmap(picture, size.getWidth() & ~1, size.getHeight() & ~1, true));
            ((ImageAnalysis) useCase).abstractAnalyzer.analyze(frame);
            frame.closed.await(10, TimeUnit.SECONDS);
        }
    }

    /** CameraUseCaseAdapter: the use cases bound to the camera. **/
    public class UseCaseAdapter {
        final ArrayList<UseCase> list = new ArrayList<>();

        public Collection<UseCase> getUseCases() {
            return new ArrayList<>(list);
        }

        public void removeUseCases(Collection<UseCase> useCases) {
            list.removeAll(useCases);
            for (UseCase useCase : useCases)
                useCase.camera = null;
        }

        public void add(UseCase useCase) {
            if (useCase.camera != null && useCase.camera != Camera.this)
                throw new IllegalStateException("Use case already bound to another camera");
            useCase.camera = Camera.this;
            if (!list.contains(useCase))
                list.add(useCase);
        }
    }

    /** CameraControl: the torch and the last focus and metering action. **/
    public static class Control {
        public boolean torch;
        public FocusMeteringAction focus;

        /**
         * Only records the action; CameraX's returns a future and drives the lens.
         */
        public void startFocusAndMetering(FocusMeteringAction action) {
            focus = action;
        }

        /**
         * Only records the flag; CameraX's returns a future and switches the torch.
         */
        public void enableTorch(boolean on) {
            torch = on;
        }
    }

    /** A YUV_420_888 frame: full-size luma, quarter-size U and V planes. **/
    static class Frame extends Image implements ImageProxy {
        final CountDownLatch closed = new CountDownLatch(1);
        final int width, height;
        final Plane[] planes;

        Frame(Bitmap picture) {
            width = picture.getWidth();
            height = picture.getHeight();
            int[] argb = new int[width * height];
            picture.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] y = new byte[width * height], u = new byte[width * height / 4], v = new byte[width * height / 4];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int pixel = argb[row * width + col];
                    int r = (pixel >> 16) & 0xff, g = (pixel >> 8) & 0xff, b = pixel & 0xff;
                    y[row * width + col] = (byte) (16 + 0.257 * r + 0.504 * g + 0.098 * b);
                    if (row % 2 == 0 && col % 2 == 0) {
                        int chroma = row / 2 * (width / 2) + col / 2;
                        u[chroma] = (byte) (128 - 0.148 * r - 0.291 * g + 0.439 * b);
                        v[chroma] = (byte) (128 + 0.439 * r - 0.368 * g - 0.071 * b);
                    }
                }
            }
            planes = new Plane[] { new YuvPlane(y, width), new YuvPlane(u, width / 2), new YuvPlane(v, width / 2) };
        }

        @Override
        public void close() {
            closed.countDown();
        }

        @Override
        public Image getImage() {
            return this;
        }

        @Override
        public Info getImageInfo() {
            // Rotation is always 0 here, whatever the target rotation option holds.
            return () -> 0;
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            // Fixed at 0, whereas real frames carry their capture time.
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }
    }

    static class YuvPlane extends Image.Plane {
        final byte[] data;
        final int rowStride;

        YuvPlane(byte[] data, int rowStride) {
            this.data = data;
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            // Always 1 here; camera frames on devices may report 2 for interleaved chroma planes.
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return ByteBuffer.wrap(data);
        }
    }
}
