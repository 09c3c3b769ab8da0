/*
 * Runs once after the contrast image view is laid out: it stores the view's width and height on
 * the activity, which later renders use, then applies the current contrast.
 */
package app.editor.callback;

import android.view.ViewTreeObserver;

import com.ellatia.scanner.activity.editor.ContrastActivity;

public class ContrastLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ContrastActivity activity;

    public ContrastLayoutListener( ContrastActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Detached first, so repeated layout passes don't apply it again.
        activity.imageView.getViewTreeObserver().removeOnGlobalLayoutListener( this );
        activity.width = activity.imageView.getWidth();
        activity.height = activity.imageView.getHeight();
        ContrastActivity.applyContrast( activity );
    }

}
