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

    private LayoutManager layout;
    private Adapter adapter;
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private FrameLayout scroller;
    private LinearLayout items;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here, while RecyclerView uses it to skip relayout when the adapter's contents
     * change.
     */
    public void setHasFixedSize(boolean fixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        rebuild();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        rebuild();
    }

    public void setAdapter(Adapter adapter) {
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
        addView(scroller, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adapter == null)
            return;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Every item gets its own holder at once, with view type 0, and nothing is recycled;
            // RecyclerView creates holders only for visible items and asks getItemViewType.
            ViewHolder holder = adapter.onCreateViewHolder(items, 0);
            holder.position = position;
            holders.add(holder);
            adapter.onBindViewHolder(holder, position);
            LayoutParams params = new LayoutParams(holder.itemView.getLayoutParams());
            holder.itemView.setLayoutParams(params);
            Rect offsets = new Rect();
            for (ItemDecoration decoration : decorations)
                decoration.getItemOffsets(offsets, holder.itemView, this, new State());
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

    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    public static class State {
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        LayoutParams(ViewGroup.LayoutParams source) {
            super(source == null ? WRAP_CONTENT : source.width, source == null ? WRAP_CONTENT : source.height);
            if (source instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
        }
    }

    public abstract static class Adapter {
        RecyclerView recycler;

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        public void notifyItemChanged(int position) {
            if (recycler != null)
                onBindViewHolder(recycler.holders.get(position), position);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getAdapterPosition() {
            return position;
        }
    }
}
