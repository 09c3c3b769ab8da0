/*
 * Copies the slider's progress into the brightness setting, shows it as a percent label and
 * re-renders unless a render is already running.
 */
package app.editor.callback;

import android.widget.SeekBar;

import com.ellatia.scanner.activity.editor.BrightnessActivity;

public class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final BrightnessActivity activity;

    public BrightnessSeekListener( BrightnessActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
        activity.processor.brightnessSettings.value = (byte) progress;
        activity.valueLabel.setText( activity.processor.brightnessSettings.value + " %" );
        // Changes made while busy are skipped; the render on release below picks up the final
        // value.
        if( !activity.busy )
            BrightnessActivity.applyBrightness( activity );
    }

    @Override
    public void onStartTrackingTouch( SeekBar seekBar ) {
    }

    @Override
    public void onStopTrackingTouch( SeekBar seekBar ) {
        if( !activity.busy )
            BrightnessActivity.applyBrightness( activity );
    }

}
