// Stand-in for CameraX's ImageCapture: takePicture writes the camera's picture as a JPEG and reports on the executor.
package b.e.b;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Rational;

import b.e.b.g3.c1;
import b.e.b.g3.o0;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public class c2 extends c3 {
    // crop aspect ratio
    public Rational w;

    public c2(o0 config) {
        super(config);
    }

    /** takePicture **/
    public void Q(n options, Executor executor, m callback) {
        k1 source = camera;
        executor.execute(() -> {
            Bitmap picture = source == null ? null : source.picture;
            if (picture == null) {
                callback.b(new IOException("Nothing in front of the camera"));
                return;
            }
            try (FileOutputStream out = new FileOutputStream(options.file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                callback.b(e);
                return;
            }
            callback.a();
        });
    }

    /** OnImageSavedCallback: a() saved, b(..) failed. **/
    public interface m {
        void a();

        void b(Exception error);
    }

    /** OutputFileOptions: only the file is written to here. **/
    public static class n {
        final File file;

        public n(File file, ContentResolver resolver, Uri collection, ContentValues values, OutputStream stream, Object metadata) {
            this.file = file;
        }
    }

    /** Builder **/
    public static class e_2 {
        public final c1 a;

        public e_2(c1 options) {
            a = options;
        }

        public o0 b() {
            return new o0(a);
        }
    }
}
