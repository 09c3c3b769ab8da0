// Stand-in for AndroidX's RecyclerView: creates, binds and lays out one holder per item in a scrolling row or column.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends FrameLayout {

    private o layout;
    private e_2 adapter;
    private final ArrayList<l> decorations = new ArrayList<>();
    private final ArrayList<b0> holders = new ArrayList<>();
    private FrameLayout scroller;
    private LinearLayout items;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasFixedSize(boolean fixedSize) {
    }

    public void setLayoutManager(o layout) {
        this.layout = layout;
        rebuild();
    }

    public o getLayoutManager() {
        return layout;
    }

    public void g(l decoration) {
        decorations.add(decoration);
        rebuild();
    }

    public void setAdapter(e_2 adapter) {
        this.adapter = adapter;
        adapter.recycler = this;
        rebuild();
    }

    void rebuild() {
        removeAllViews();
        holders.clear();
        boolean horizontal = layout instanceof LinearLayoutManager && ((LinearLayoutManager) layout).orientation == LinearLayoutManager.HORIZONTAL;
        boolean reverse = layout instanceof LinearLayoutManager && ((LinearLayoutManager) layout).reverse;
        items = new LinearLayout(getContext());
        items.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.addView(items);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adapter == null)
            return;
        for (int position = 0; position < adapter.a(); position++) {
            b0 holder = adapter.g(items, 0);
            holder.position = position;
            holders.add(holder);
            adapter.f(holder, position);
            n params = new n(holder.itemView.getLayoutParams(), position);
            holder.itemView.setLayoutParams(params);
            Rect offsets = new Rect();
            for (l decoration : decorations)
                decoration.f(offsets, holder.itemView, this, new y());
            params.setMargins(params.leftMargin + offsets.left, params.topMargin + offsets.top,
                    params.rightMargin + offsets.right, params.bottomMargin + offsets.bottom);
            items.addView(holder.itemView, reverse ? 0 : position);
        }
    }

    @Override
    public int computeHorizontalScrollRange() {
        return items == null ? 0 : items.getWidth();
    }

    @Override
    public void scrollBy(int x, int y) {
        if (scroller != null)
            scroller.scrollBy(x, y);
    }

    /** Scrolls the item to the start, once laid out. **/
    public void scrollToPosition(int position) {
        View item = holders.get(position).itemView;
        post(() -> scroller.scrollTo(item.getLeft(), item.getTop()));
    }

    /** The layout manager. **/
    public abstract static class o {
    }

    /** The item decoration. **/
    public abstract static class l {
        public void f(Rect outRect, View view, RecyclerView parent, y state) {
        }
    }

    /** The layout state. **/
    public static class y {
    }

    /** An item's layout params. **/
    public static class n extends LinearLayout.LayoutParams {
        private final int position;

        n(ViewGroup.LayoutParams source, int position) {
            super(source == null ? WRAP_CONTENT : source.width, source == null ? WRAP_CONTENT : source.height);
            if (source instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            this.position = position;
        }

        public int a() {
            return position;
        }
    }

    /** The adapter. **/
    public abstract static class e_2 {
        RecyclerView recycler;

        public abstract b0 g(ViewGroup parent, int viewType);

        public abstract void f(b0 holder, int position);

        public abstract int a();

        public void notifyItemChanged(int position) {
            if (recycler != null)
                f(recycler.holders.get(position), position);
        }
    }

    /** The view holder. **/
    public abstract static class b0 {
        public final View itemView;
        int position = -1;

        public b0(View itemView) {
            this.itemView = itemView;
        }

        public int e() {
            return position;
        }
    }
}
