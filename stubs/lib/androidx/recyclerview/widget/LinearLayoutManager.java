// Stand-in for AndroidX's LinearLayoutManager: the orientation and order that RecyclerView lays its items out in.
package androidx.recyclerview.widget;

public class LinearLayoutManager extends RecyclerView.o {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    int orientation;
    boolean reverse;

    public LinearLayoutManager(int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverse = reverseLayout;
    }

    public void F1(int orientation) {
        this.orientation = orientation;
    }

    public void G1(boolean reverseLayout) {
        reverse = reverseLayout;
    }
}
