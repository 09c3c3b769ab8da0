package com.ellatia.scanner.activity.editor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellatia.scanner.R;

import app.model.ScanPage;

/** What the brightness and contrast editors share: a preview rendered off the UI thread and a 0–100 seek bar. **/
public class ToneEditorActivity extends PageEditorActivity {

    public ScanPage processor;
    public View progressBar;
    public TextView valueLabel;
    /**
     * Raised by the subclasses before each render task.
     */
    public boolean busy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_tone_editor);
        processor = page;
        progressBar = findViewById(R.id.progressBar);
        valueLabel = findViewById(R.id.textView_value);
    }

    /** Starts the seek bar at the page's value; the listeners render once the view is measured. **/
    protected void bind(byte value, SeekBar.OnSeekBarChangeListener seekListener, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        // A byte concatenated with a string prints in decimal, e.g. "50 %".
        valueLabel.setText(value + " %");
        SeekBar seekBar = findViewById(R.id.seekBar_value);
        // The progress is set before the listener is attached, so this first value fires no change
        // callback.
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // Rendering waits until the view is measured.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
