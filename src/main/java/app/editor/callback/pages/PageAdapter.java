/*
 * Lists the pages of the editor's document in one of two modes, fixed at construction: full size
 * for the pager, or 80 dp thumbnails for the strip. Each bind renders the page with all its
 * settings. In strip mode the selected page is highlighted and a tap moves the pager to that page.
 * The item count is read from the document on each call.
 */
package app.editor.callback.pages;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellatia.scanner.R;
import com.ellatia.scanner.activity.editor.ScanEditorActivity;

import app.editor.callback.adjustments.ThumbnailGroup;

/** The multi-page editor's pages: whole for the pager, or thumbnails for the strip, where a tap opens that page. **/
public class PageAdapter extends RecyclerView.Adapter {

    public final ScanEditorActivity activity;
    public final boolean strip;
    public int selected;

    public PageAdapter(ScanEditorActivity activity, boolean strip) {
        this.activity = activity;
        this.strip = strip;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Strip cells are 80 dp squares; pager cells fill their parent.
        return ThumbnailGroup.imageHolder(parent, strip ? Math.round(80 * parent.getResources().getDisplayMetrics().density) : ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        // Pager pages render within the longer screen side, so one bitmap fits either orientation.
        // For example, a 1080×2340 screen gives a 2340 square bound.
        int size = strip ? view.getLayoutParams().width : Math.max(screen.widthPixels, screen.heightPixels);
        view.setImageBitmap(activity.document.getPage(position).render(true, true, true, true, size, size, true));
        if (strip) {
            // A colour of 0 clears the highlight on recycled cells. The highlight only moves when
            // selected changes and the old and new positions are rebound through refreshItem.
            view.setBackgroundColor(position == selected ? view.getContext().getColor(R.color.page_selected) : 0);
            view.setOnClickListener(v -> activity.viewPager.setCurrentItem(position));
        }
    }

    @Override
    public int getItemCount() {
        return activity.document.getPageCount();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }
}
