package app.editor.callback;

import android.widget.SeekBar;

import com.ellatia.scanner.activity.editor.ContrastActivity;

public class ContrastSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final ContrastActivity activity;

    public ContrastSeekListener( ContrastActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
        // The byte cast keeps only 0–127 correct; higher progress values would wrap to negative
        // numbers.
        activity.processor.contrastSettings.value = (byte) progress;
        String valueText = new StringBuilder()
                .append( activity.processor.contrastSettings.value )
                .append( " %" )
                .toString();
        activity.valueLabel.setText( valueText );
        // Skips rendering while a render is in flight. The stop-tracking handler renders the final
        // value.
        if( !activity.busy )
            activity.applyContrast( activity );
    }

    @Override
    public void onStartTrackingTouch( SeekBar seekBar ) {
    }

    @Override
    public void onStopTrackingTouch( SeekBar seekBar ) {
        if( !activity.busy )
            activity.applyContrast( activity );
    }

}
