// Stand-in for CameraX's ImageCapture: takePicture writes the camera's picture as a JPEG and reports on the executor.
package androidx.camera.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Rational;

import androidx.camera.core.impl.ImageCaptureConfig;
import androidx.camera.core.impl.MutableOptionsBundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public class ImageCapture extends UseCase {
    public Rational cropAspectRatio;

    public ImageCapture(ImageCaptureConfig config) {
        super(config);
    }

    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        Camera source = camera;
        executor.execute(() -> {
            Bitmap picture = source == null ? null : source.picture;
            if (picture == null) {
                callback.onError(new IOException("Nothing in front of the camera"));
                return;
            }
            try (FileOutputStream out = new FileOutputStream(options.file)) {
                // Writes the whole picture at quality 95; a set cropAspectRatio, which CameraX
                // applies, is ignored.
                picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                callback.onError(e);
                return;
            }
            callback.onImageSaved();
        });
    }

    public interface OnImageSavedCallback {
        /**
         * Gets no OutputFileResults, and onError gets a plain Exception rather than
         * ImageCaptureException.
         */
        void onImageSaved();

        void onError(Exception error);
    }

    /** Only the file is written to here. **/
    public static class OutputFileOptions {
        final File file;

        public OutputFileOptions(File file, ContentResolver resolver, Uri collection, ContentValues values, OutputStream stream, Object metadata) {
            this.file = file;
        }
    }

    public static class Builder {
        public final MutableOptionsBundle mutableConfig;

        public Builder(MutableOptionsBundle options) {
            mutableConfig = options;
        }

        public ImageCaptureConfig getUseCaseConfig() {
            return new ImageCaptureConfig(mutableConfig);
        }
    }
}
