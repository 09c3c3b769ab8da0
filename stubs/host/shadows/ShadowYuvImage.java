// Host piece for YuvImage.compressToJpeg, which Robolectric cannot run: decodes the NV21 data to a Bitmap and encodes that.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        // Only NV21 is converted; YUY2, which Android's YuvImage also compresses, gives false
        // here.
        if (real.getYuvFormat() != ImageFormat.NV21)
            return false;
        byte[] data = real.getYuvData();
        int width = real.getWidth(), height = real.getHeight();
        int[] strides = real.getStrides();
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // BT.601 video range; V and U interleave after the luma plane
                double luma = 1.164 * ((data[y * strides[0] + x] & 0xff) - 16);
                int chroma = height * strides[0] + y / 2 * strides[1] + (x & ~1);
                int v = (data[chroma] & 0xff) - 128, u = (data[chroma + 1] & 0xff) - 128;
                argb[y * width + x] = Color.rgb(clamp(luma + 1.596 * v), clamp(luma - 0.813 * v - 0.391 * u), clamp(luma + 2.018 * u));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        Bitmap cropped = Bitmap.createBitmap(bitmap, rectangle.left, rectangle.top, rectangle.width(), rectangle.height());
        return cropped.compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
