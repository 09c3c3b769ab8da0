/*
 * Brightness editor on ToneEditorActivity: it starts the seek bar at the page's stored brightness
 * with a brightness seek listener and a layout listener. applyBrightness marks the editor busy,
 * then starts a BrightnessLoadTask on the page's image file.
 */
package com.ellatia.scanner.activity.editor;

import android.os.Bundle;

import app.editor.callback.BrightnessLayoutListener;
import app.editor.callback.BrightnessLoadTask;
import app.editor.callback.BrightnessSeekListener;

import java.io.File;

/** The brightness editor. **/
public class BrightnessActivity extends ToneEditorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bind(processor.brightnessSettings.value, new BrightnessSeekListener(this), new BrightnessLayoutListener(this));
    }

    public static void applyBrightness(BrightnessActivity activity) {
        activity.busy = true;
        new BrightnessLoadTask(activity).execute(new File[]{activity.processor.imageFile});
    }
}
