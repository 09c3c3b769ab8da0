// Stand-in for the OCR library's recognizer: hands the picture on to the tesseract command (Debian's tesseract-ocr).
package ocr.text;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Saves the bitmap as a temporary PNG, returns tesseract's English output and deletes the file;
 * failure throws.
 */
public class TextRecognizer {

    public static OcrResult recognize(Bitmap bitmap) throws IOException, InterruptedException {
        File image = File.createTempFile("ocr", ".png");
        try {
            try (FileOutputStream out = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process tesseract = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", "eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (tesseract.waitFor() != 0)
                throw new IOException("tesseract failed");
            return new OcrResult(text);
        } finally {
            image.delete();
        }
    }
}
