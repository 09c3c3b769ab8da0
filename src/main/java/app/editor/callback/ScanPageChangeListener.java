/*
 * On each page swipe, selects the page in the editor, records it as current and refreshes the old
 * and new adapter items so the selection mark moves.
 */
package app.editor.callback;

import androidx.viewpager2.widget.ViewPager2;

import com.ellatia.scanner.activity.editor.ScanEditorActivity;

public class ScanPageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final ScanEditorActivity activity;

    public ScanPageChangeListener( ScanEditorActivity activity ) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageSelected( int position ) {
        ScanEditorActivity.selectPage( activity, position );
        int oldPage = activity.currentPage;
        activity.currentPage = position;
        activity.pageAdapter.selected = position;
        // Both items are refreshed only when the page actually changed, so reselecting a page does
        // no extra redraw.
        if( oldPage != activity.currentPage ) {
            activity.pageAdapter.refreshItem( oldPage );
            activity.pageAdapter.refreshItem( activity.currentPage );
        }
    }

}
