package com.ellatia.scanner.activity.editor;

import android.content.Intent;
import android.widget.ImageView;

import b.b.k.j;

import com.ellatia.scanner.R;

import app.model.ScanDocument;
import app.model.ScanPage;

/**
 * What the page editors share: the document ("node") and the index of its page to edit ("node_for_edit"),
 * the page's view and its measured size. On close the changed document goes back as "node" with RESULT_OK.
 **/
public class PageEditorActivity extends j {

    public ScanDocument document;
    public ScanPage page;
    public ImageView imageView;
    public int width, height;

    protected void setUp(int layout) {
        document = getIntent().getParcelableExtra("node");
        page = document.getPage(getIntent().getIntExtra("node_for_edit", 0));
        setContentView(layout);
        imageView = findViewById(R.id.imageView);
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("node", document));
        super.finish();
    }
}
