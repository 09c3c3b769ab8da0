package com.ellatia.scanner.activity.editor;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.ellatia.scanner.R;
import com.lht.paintview.PaintView;

import app.editor.callback.MarkupCallback;
import app.editor.callback.MarkupLayoutListener;
import app.model.ScanPage;

/** The markup editor: finger strokes over the page, drawn on a paint view fitted to the page's picture, and kept on leaving. **/
public class MarkupActivity extends PageEditorActivity {

    /**
     * The same object as page.
     */
    public ScanPage processor;
    public PaintView paintView;
    public int imageWidth, imageHeight;
    /**
     * finish divides by these, so they must be set and non-zero before leaving with strokes.
     */
    public float scaleX, scaleY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_markup);
        processor = page;
        paintView = findViewById(R.id.paintView);
        paintView.setOnDrawListener(new MarkupCallback(this));
        // This bitmap gives the picture's size and is handed to the layout listener.
        Bitmap bitmap = processor.bitmapSource.createBitmap();
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new MarkupLayoutListener(this, bitmap));
    }

    /** Leaving writes the strokes onto the page, mapped back from the paint view to the page's picture. **/
    @Override
    public void finish() {
        // With no strokes the page is left untouched.
        if (paintView.strokeCount > 0)
            drawOverPage(canvas -> {
                // With scaleX 0.5, a stroke at view x 100 lands at picture x 200.
                canvas.scale(1 / scaleX, 1 / scaleY);
                paintView.drawStrokes(canvas);
            });
        super.finish();
    }
}
