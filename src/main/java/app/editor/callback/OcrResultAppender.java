/*
 * Runnable that hides the progress bar and appends the recognised text to the text view.
 */
package app.editor.callback;

import android.view.View;

import com.ellatia.scanner.activity.editor.OCRRecognizerActivity;

import ocr.text.OcrResult;

public class OcrResultAppender implements Runnable {

    public final OCRRecognizerActivity activity;

    public final OcrResult ocrResult;

    public OcrResultAppender( OCRRecognizerActivity activity, OcrResult ocrResult ) {
        this.activity = activity;
        this.ocrResult = ocrResult;
    }

    @Override
    public void run() {
        // Views change here, so Android requires this to run on the main thread.
        activity.progressBar.setVisibility( View.INVISIBLE );
        activity.textView.append( ocrResult.text );
    }

}
