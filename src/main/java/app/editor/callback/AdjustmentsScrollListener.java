/*
 * After the thumbnail list's first layout, scrolls it sideways by half of one item's share of the
 * scroll range, then stops listening.
 */
package app.editor.callback;

import android.view.ViewTreeObserver;

import com.ellatia.scanner.activity.editor.AdjustmentsActivity;

import app.editor.callback.adjustments.ThumbnailGroup;

public class AdjustmentsScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AdjustmentsActivity activity;

    public final ThumbnailGroup adapter;

    public AdjustmentsScrollListener( AdjustmentsActivity activity, ThumbnailGroup adapter ) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onGlobalLayout() {
        activity.thumbnailList.getViewTreeObserver().removeOnGlobalLayoutListener( this );
        // Example: a range of 1200 px over 4 items gives 300, so the list scrolls 150 px.
        int offsetSize = activity.thumbnailList.computeHorizontalScrollRange() / adapter.items.length;
        activity.thumbnailList.scrollBy( offsetSize / 2, 0 );
    }

}
