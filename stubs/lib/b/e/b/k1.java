// Stand-in for CameraX's Camera: the host's one back camera, pointed at a still picture that a test gives it.
package b.e.b;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.util.Size;

import b.e.b.g3.t0;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class k1 {
    public final UseCases c = new UseCases();
    public final Control control = new Control();
    public Bitmap picture;
    public boolean active;

    /** getCameraControl **/
    public Control d() {
        return control;
    }

    /** Points the camera at the picture and hands one frame of it to each running analysis; returns once they have closed it. **/
    public void show(Bitmap picture) throws InterruptedException {
        this.picture = picture;
        for (c3 useCase : c.e()) {
            if (!active || !useCase.active || !(useCase instanceof y1))
                continue;
            Size size = useCase.f.a.d(t0.d, new Size(picture.getWidth(), picture.getHeight()));
            Frame frame = new Frame(Bitmap.createScaledBitmap(picture, size.getWidth() & ~1, size.getHeight() & ~1, true));
            ((y1) useCase).i.analyze(frame);
            frame.closed.await(10, TimeUnit.SECONDS);
        }
    }

    /** CameraUseCaseAdapter: the use cases bound to the camera. **/
    public class UseCases {
        final ArrayList<c3> list = new ArrayList<>();

        public Collection<c3> e() {
            return new ArrayList<>(list);
        }

        /** removeUseCases **/
        public void f(Collection<c3> useCases) {
            list.removeAll(useCases);
            for (c3 useCase : useCases)
                useCase.camera = null;
        }

        public void add(c3 useCase) {
            if (useCase.camera != null && useCase.camera != k1.this)
                throw new IllegalStateException("Use case already bound to another camera");
            useCase.camera = k1.this;
            if (!list.contains(useCase))
                list.add(useCase);
        }
    }

    /** CameraControl: the torch and the last focus and metering action. **/
    public static class Control {
        public boolean torch;
        public v1 focus;

        public void d(v1 action) {
            focus = action;
        }

        public void f(boolean on) {
            torch = on;
        }
    }

    /** A YUV_420_888 frame: full-size luma, quarter-size U and V planes. **/
    static class Frame extends Image implements k2 {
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
        public Info y() {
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
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return ByteBuffer.wrap(data);
        }
    }
}
