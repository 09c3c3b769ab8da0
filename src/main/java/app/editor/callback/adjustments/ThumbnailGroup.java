/*
 * Shows the editor's current page three times, once with each of original, grey and
 * black-and-white. Each thumbnail is rendered with the page's other settings, in a 120 dp square.
 * A tap writes that filter into the page and has the activity redraw its image. imageHolder also
 * builds the padded square image cells for the multi-page editor.
 */
package app.editor.callback.adjustments;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellatia.scanner.activity.editor.AdjustmentsActivity;

import app.scan.core.model.settings.FilterSetting;

/** The adjustments editor's filter strip: the page once with each filter; a tap gives the page that filter. **/
public class ThumbnailGroup extends RecyclerView.Adapter {

    public final int[] items = {FilterSetting.ORIGINAL, FilterSetting.GREY, FilterSetting.BLACK_WHITE};

    public final AdjustmentsActivity activity;

    public ThumbnailGroup(AdjustmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 120 dp to pixels. For example, at density 2 this gives 240 px, which
        // onBindViewHolder reads back as the render size.
        return imageHolder(parent, Math.round(120 * parent.getResources().getDisplayMetrics().density));
    }

    /** A holder of an image view size×size pixels (or MATCH_PARENT), with a 4 dp padding. **/
    public static RecyclerView.ViewHolder imageHolder(ViewGroup parent, int size) {
        ImageView view = new ImageView(parent.getContext());
        // The 4 dp padding sits inside the size, so the drawn image is 8 dp smaller on each axis.
        int gap = Math.round(4 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setPadding(gap, gap, gap, gap);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setImageBitmap(activity.page.renderFilter(items[position], view.getLayoutParams().width));
        view.setOnClickListener(v -> {
            // The filter at the tapped position replaces the page's filter, then the activity
            // redraws.
            activity.page.filter.value = items[position];
            activity.refreshImage();
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
