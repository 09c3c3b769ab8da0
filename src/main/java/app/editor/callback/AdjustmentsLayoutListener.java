/*
 * Waits for the first layout of the adjustments image view, records its measured size on the
 * activity and triggers the first image refresh at that size.
 */
package app.editor.callback;

import android.view.ViewTreeObserver;

import com.ellatia.scanner.activity.editor.AdjustmentsActivity;

public class AdjustmentsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AdjustmentsActivity activity;

    public AdjustmentsLayoutListener( AdjustmentsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Detached first, so later layout passes don't render again.
        activity.imageView.getViewTreeObserver().removeOnGlobalLayoutListener( this );
        activity.width = activity.imageView.getWidth();
        activity.height = activity.imageView.getHeight();
        activity.refreshImage();
    }

}
