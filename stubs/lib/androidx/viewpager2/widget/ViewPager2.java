// Stand-in for AndroidX's ViewPager2: shows one page at a time from a RecyclerView adapter; a fling turns the page.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ViewPager2 extends FrameLayout {

    private RecyclerView.Adapter adapter;
    private RecyclerView.ViewHolder holder;
    private int current;
    private final ArrayList<OnPageChangeCallback> callbacks = new ArrayList<>();
    private final GestureDetector flings;

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                setCurrentItem(current + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // A single holder is rebound for every page, while ViewPager2 gives pages their own
        // holders in its RecyclerView.
        holder = adapter.onCreateViewHolder(this, 0);
        addView(holder.itemView);
        current = -1;
        setCurrentItem(0);
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public void setCurrentItem(int item) {
        // Items out of range are ignored, while ViewPager2 clamps them to the first or last page.
        if (item == current || item < 0 || item >= adapter.getItemCount())
            return;
        current = item;
        adapter.onBindViewHolder(holder, item);
        for (OnPageChangeCallback callback : callbacks)
            callback.onPageSelected(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return flings.onTouchEvent(event);
    }

    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }
}
