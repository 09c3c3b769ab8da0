// Stand-in for AndroidX's LinearLayoutManager: the orientation and order that RecyclerView lays its items out in.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    int orientation;
    boolean reverse;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverse = reverseLayout;
    }

    public void setOrientation(int orientation) {
        // No relayout here; LinearLayoutManager requests one.
        this.orientation = orientation;
    }

    public void setReverseLayout(boolean reverseLayout) {
        reverse = reverseLayout;
    }
}
