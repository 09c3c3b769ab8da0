/*
 * Sets up the adjustments editor on the shared page-editor base. It shows a horizontal strip of
 * filter thumbnails from a ThumbnailGroup adapter, and two global-layout listeners react once the
 * image and the strip are laid out. A rotate button starts an AdjustmentsRotateTask on the page's
 * image file, and refreshImage redraws the page at the base's width and height.
 */
package com.ellatia.scanner.activity.editor;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellatia.scanner.R;

import app.editor.callback.AdjustmentsLayoutListener;
import app.editor.callback.AdjustmentsRotateTask;
import app.editor.callback.AdjustmentsScrollListener;
import app.editor.callback.adjustments.ThumbnailGroup;

import java.io.File;

/** The adjustments editor: the page, a button that turns it 90° clockwise and a strip of its filters. **/
public class AdjustmentsActivity extends PageEditorActivity {

    public RecyclerView thumbnailList;
    public boolean rotating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_adjustments);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new AdjustmentsLayoutListener(this));
        ThumbnailGroup adapter = new ThumbnailGroup(this);
        thumbnailList = findViewById(R.id.recyclerView_thumbnails);
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnailList.setAdapter(adapter);
        thumbnailList.getViewTreeObserver().addOnGlobalLayoutListener(new AdjustmentsScrollListener(this, adapter));
        findViewById(R.id.btn_rotate).setOnClickListener(v -> {
            // A click while rotating is set is dropped, so the button starts at most one task
            // until the flag is reset.
            if (rotating)
                return;
            rotating = true;
            new AdjustmentsRotateTask(this).execute(new File[]{page.imageFile});
        });
    }

    public void refreshImage() {
        imageView.setImageBitmap(page.render(true, true, true, true, width, height, false));
    }
}
