package com.ellatia.scanner.activity.editor;

import android.os.Bundle;
import android.view.ViewTreeObserver;

import com.ellatia.scanner.R;

import app.editor.callback.CropLayoutRemover;

/** The crop editor: shows the whole page, rendered once its view is measured. **/
public class CropActivity extends PageEditorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_crop);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageView.setImageBitmap(page.render(false, true, true, true, imageView.getWidth(), imageView.getHeight(), true));
                imageView.post(new CropLayoutRemover(CropActivity.this, this));
            }
        });
    }
}
