/*
 * Contrast editor on ToneEditorActivity: it starts the seek bar at the page's stored contrast with
 * a contrast seek listener and a layout listener. applyContrast marks the editor busy, then starts
 * a ContrastLoadTask on the page's image file.
 */
package com.ellatia.scanner.activity.editor;

import android.os.Bundle;

import app.editor.callback.ContrastLayoutListener;
import app.editor.callback.ContrastLoadTask;
import app.editor.callback.ContrastSeekListener;

import java.io.File;

/** The contrast editor. **/
public class ContrastActivity extends ToneEditorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bind(processor.contrastSettings.value, new ContrastSeekListener(this), new ContrastLayoutListener(this));
    }

    public static void applyContrast(ContrastActivity activity) {
        activity.busy = true;
        new ContrastLoadTask(activity).execute(new File[]{activity.processor.imageFile});
    }
}
