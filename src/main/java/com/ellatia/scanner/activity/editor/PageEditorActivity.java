package com.ellatia.scanner.activity.editor;

import android.content.Intent;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ellatia.scanner.R;

import app.model.ScanDocument;
import app.model.ScanPage;
import shared.base.util.helper.ToastHelper;

import java.io.IOException;
import java.util.function.Consumer;

/**
 * What the page editors share: the document ("node") and the index of its page to edit ("node_for_edit"),
 * the page's view and its measured size. On close the changed document goes back as "node" with RESULT_OK.
 **/
public class PageEditorActivity extends AppCompatActivity {

    public ScanDocument document;
    public ScanPage page;
    public ImageView imageView;
    public int width, height;

    protected void setUp(int layout) {
        // Both extras come from the caller; a missing "node" makes the next line throw, and a
        // missing index means page 0.
        document = getIntent().getParcelableExtra("node");
        page = document.getPage(getIntent().getIntExtra("node_for_edit", 0));
        setContentView(layout);
        imageView = findViewById(R.id.imageView);
    }

    /** Writes the marks onto the page (see ScanPage.drawOver), or says that it could not. **/
    protected void drawOverPage(Consumer<Canvas> marks) {
        try {
            // On an IOException the editor stays open and finish still returns the document.
            page.drawOver(marks);
        } catch (IOException e) {
            ToastHelper.makeToast(this, R.string.camera_save_img_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void finish() {
        // RESULT_OK on every close, even when nothing changed, so the caller stores the document
        // each time.
        setResult(RESULT_OK, new Intent().putExtra("node", document));
        super.finish();
    }
}
