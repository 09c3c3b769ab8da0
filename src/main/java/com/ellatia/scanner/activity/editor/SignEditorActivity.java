/*
 * Runs the sign editor. Once the image view is first laid out, it renders the page to fit, records
 * the view's and image's sizes, and sets drawSize to a third of the image width. The sign button
 * opens a SignatureCreatorFragment, which reports back through onResult. A returned bitmap is
 * loaded as a StickerElement handed to a SignEditorListener, and on leaving, any placed signature
 * view is drawn onto the page before the base returns the document.
 */
package com.ellatia.scanner.activity.editor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import com.ellatia.scanner.R;

import sticker.ElementManager;
import sticker.element.StickerElement;

import app.editor.callback.SignDrawListener;
import app.editor.callback.SignEditorListener;
import app.editor.callback.sign.SignEditorView;
import app.model.ScanPage;
import app.premium.ui.SignatureCreatorFragment;
import app.util.SignatureResultListener;

/** The sign editor: a signature made on the signature creator, placed on the page and dragged there. **/
public class SignEditorActivity extends PageEditorActivity implements SignatureResultListener {

    /** The signature's size on the pad, in pixels. **/
    public static final int SIGNATURE_SIZE = 400;

    public int viewWidth, viewHeight, imageWidth, imageHeight, drawSize;
    public ScanPage currentPage;
    public SignEditorView signView;
    public ElementManager elementManager;
    public boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_sign_editor);
        currentPage = page;
        elementManager = findViewById(R.id.elementManager);
        elementManager.setElementTouchListener(new SignDrawListener(this));
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the page is rendered and the sizes are
                // recorded only on the first layout pass.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewWidth = imageView.getWidth();
                viewHeight = imageView.getHeight();
                // shown at its own size, in the middle
                Bitmap shown = page.render(true, true, true, true, viewWidth, viewHeight, true);
                imageView.setImageBitmap(shown);
                imageWidth = shown.getWidth();
                imageHeight = shown.getHeight();
                // For example, a shown image 900 pixels wide gives a draw size of 300.
                drawSize = imageWidth / 3;
            }
        });
        // The fragment gets this activity as its listener, so the signature comes back through
        // onResult.
        findViewById(R.id.btn_sign).setOnClickListener(v -> new SignatureCreatorFragment(SIGNATURE_SIZE, this).show(getFragmentManager(), "signature"));
    }

    /** Leaving draws the placed signature onto the page. **/
    @Override
    public void finish() {
        // Only once a signature view has been set is anything drawn; leaving without one changes
        // nothing on the page.
        if (signView != null)
            drawOverPage(signView::drawOn);
        super.finish();
    }

    @Override
    public void onResult(Object[] result) {
        // The second entry is the signature bitmap, or null when the creator was cancelled, in
        // which case nothing is added.
        if (result[1] != null)
            new StickerElement((Bitmap) result[1]).load(new SignEditorListener(this));
    }
}
