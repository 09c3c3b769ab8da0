package shared.base.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Image;
import android.os.Looper;
import android.widget.Toast;

import com.ellatia.scanner.ScanApp;

import d.c.a.a.a.n;
import d.c.a.a.a.r;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Date;

public class ToastHelper {

    /** Seconds since the epoch. **/
    public static long currentTime() {
        // Integer division drops the milliseconds: 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    public static Toast makeToast(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not one from a context; 16 dp at 2.0 gives 32 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Toast makeTextToast(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    /** Starts the purchase of the month plan. **/
    public static void startPurchase(Activity activity, n billing) {
        billing.G(activity, "com.ellatia.scanner.month");
    }

    /** Brings the settings in line with an owned subscription, as the promo screen's m(..) does for a
     *  reported one: premium until 30 days after its purchase while it renews, none once it does not. **/
    public static void applySubscription(ScanApp app, n billing, String productId) {
        r details = billing.s(productId);
        // With no details nothing changes and nothing is saved.
        if (details == null)
            return;
        // 2592000000 ms is 30 days, counted from the date in the details, or from now when that
        // date is null.
        Date exp = new Date((details.d_4.d_4 == null ? System.currentTimeMillis() : details.d_4.d_4.getTime()) + 2592000000L);
        // When the first branch fails and the 30 days are over, the settings are saved unchanged.
        if (!details.d_4.h) {
            app.settings.setPremium(false);
            app.settings.productId = null;
            app.settings.setExpirationDate(null);
        } else if (new Date().before(exp)) {
            app.settings.setPremium(true);
            app.settings.productId = productId;
            app.settings.setExpirationDate(exp);
        }
        app.settings.save(app);
    }

    public static void checkMainThread() {
        // A thread with no looper also fails this check.
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("Not in application's main thread");
    }

    public static void checkArgument(boolean valid, String message) {
        if (!valid)
            throw new IllegalArgumentException(message);
    }

    /**
     * Copies an image plane into out from offset on, one byte every pixelStride; a subsampled
     * plane gives as many rows and columns as it holds.
     */
    public static void copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset, int pixelStride) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        // Rounded up, since the last row may end before a full row stride; a limit of 3071 with
        // stride 1024 gives 3 rows.
        int rows = (buffer.limit() + rowStride - 1) / rowStride;
        if (rows == 0)
            return;
        // Columns scale as the rows do: width 640, height 480, 240 rows give 640 / 2 = 320.
        int cols = width / (height / rows);
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < cols; col++)
                out[offset + (row * cols + col) * pixelStride] = buffer.get(row * rowStride + col * plane.getPixelStride());
    }

    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Turns the JPEG file by orientation degrees, clockwise or not; false if it could not. **/
    public static boolean rotateImageFile(File file, int orientation, boolean clockwise) {
        // Any multiple of 360, 0 and negatives included, leaves the file untouched and counts as
        // success.
        if (orientation % 360 == 0)
            return true;
        Bitmap original = decodeBitmap(file.getPath());
        if (original == null)
            return false;
        Matrix matrix = new Matrix();
        matrix.postRotate(clockwise ? orientation : -orientation);
        Bitmap rotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
        // The rotated image overwrites the same file; both bitmaps are recycled only after the
        // compress, whatever its outcome.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            rotated.recycle();
            original.recycle();
        }
    }
}
