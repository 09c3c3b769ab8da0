/*
 * Runs text recognition on the page's picture on a new thread and hands the result to the UI
 * thread through an OcrResultAppender. On any exception it hides the progress bar and shows a
 * short failure toast instead.
 */
package com.ellatia.scanner.activity.editor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatia.scanner.R;

import app.editor.callback.OcrResultAppender;
import ocr.text.TextRecognizer;
import shared.base.util.helper.ToastHelper;

/** Text recognition: the page's text, recognised off the UI thread. **/
public class OCRRecognizerActivity extends PageEditorActivity {

    public View progressBar;
    public TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_ocr);
        progressBar = findViewById(R.id.progressBar);
        textView = findViewById(R.id.textView);
        // Both creating the bitmap and recognising the text happen on this thread, and the views
        // are touched only inside runOnUiThread.
        new Thread(() -> {
            try {
                runOnUiThread(new OcrResultAppender(this, TextRecognizer.recognize(page.bitmapSource.createBitmap())));
            } catch (Exception e) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.INVISIBLE);
                    ToastHelper.makeToast(this, R.string.ocr_failed, Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }
}
