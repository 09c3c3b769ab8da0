/*
 * Runnable that, when run, detaches the given global-layout listener from the crop activity's
 * image view, stopping its further layout callbacks.
 */
package app.editor.callback;

import android.view.ViewTreeObserver;

import com.ellatia.scanner.activity.editor.CropActivity;

public class CropLayoutRemover implements Runnable {

    public final CropActivity activity;

    public final ViewTreeObserver.OnGlobalLayoutListener listener;

    public CropLayoutRemover( CropActivity activity, ViewTreeObserver.OnGlobalLayoutListener listener ) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The listener must be the same instance that was registered, or nothing is removed.
        activity.imageView.getViewTreeObserver().removeOnGlobalLayoutListener( listener );
    }

}
