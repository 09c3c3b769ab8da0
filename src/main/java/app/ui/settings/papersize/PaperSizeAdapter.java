/*
 * Lists every PaperSize.Format value as a selectable cell, with titles resolved once from string
 * resources and the current size read from the app settings. Binding shows the selector and
 * highlight drawable only on the cell that matches selectedSize. On a click, if a listener is set,
 * the listener is treated as the PaperSizeChangeActivity: a new PaperSize for the clicked position
 * goes into the settings, the settings are marked dirty, RESULT_OK is set and the activity
 * finishes.
 */
package app.ui.settings.papersize;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;
import com.ellatia.scanner.activity.settings.PaperSizeChangeActivity;

import app.model.paper.PaperSize;

public class PaperSizeAdapter extends RecyclerView.Adapter {

    public PaperSize.Format[] sizes;
    public String[] sizeNames;
    public PaperSize.Format selectedSize;
    public Drawable selectedDrawable;
    public OnSizeSelectedListener listener;

    public LayoutInflater inflater;

    public PaperSizeAdapter(ScanApp scanApp)
    {
        sizes = PaperSize.Format.values();
        // sizes and sizeNames share indexes, so row i shows sizes[i] with sizeNames[i].
        sizeNames = new String[sizes.length];
        selectedDrawable = ContextCompat.getDrawable(scanApp.getBaseContext(), R.drawable.ui_paper_size_selected);

        for(int i = 0; i < sizes.length; i++)
        {
            sizeNames[i] = scanApp.getString(sizes[i].getTitleRes());
        }

        // Settings are loaded on demand so that reading paperSize does not hit a null settings
        // object.
        if(scanApp.settings == null)
            scanApp.loadSettings();
        selectedSize = scanApp.settings.paperSize.getFormat();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cell_paper_size, parent, false);
        return new PaperSizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PaperSizeViewHolder holder = (PaperSizeViewHolder) viewHolder;
        // Enum constants are singletons, so an identity comparison finds the selected size.
        if(sizes[position] == selectedSize)
        {
            holder.selectorView.setVisibility(View.VISIBLE);
            holder.strokeLayout.setBackground(selectedDrawable);
        }
        else
        {
            // A recycled holder drops the selected drawable.
            holder.selectorView.setVisibility(View.INVISIBLE);
            holder.strokeLayout.setBackground(null);
        }

        holder.titleView.setText(sizeNames[position]);
        holder.sizeView.setText(sizes[position].getDimensions());
    }

    @Override
    public int getItemCount() {
        return sizes.length;
    }

    /**
     * Declares no methods; onClick casts the listener to PaperSizeChangeActivity, so a listener of
     * any other type fails that cast.
     */
    public interface OnSizeSelectedListener { }

    public class PaperSizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public TextView sizeView;
        public ImageView selectorView;
        public LinearLayout strokeLayout;

        public PaperSizeViewHolder(View itemView) {
            super(itemView);
            strokeLayout = itemView.findViewById(R.id.layout_stroke);
            titleView = itemView.findViewById(R.id.textView_paper_size_title);
            sizeView = itemView.findViewById(R.id.textView_paper_size);
            selectorView = itemView.findViewById(R.id.imgView_selector);
            // Starts hidden; onBindViewHolder sets the visibility for each bound position.
            selectorView.setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener != null)
            {
                // The holder's position indexes the activity adapter's sizes.
                int position = getAdapterPosition();
                // The listener is the paper size screen: store the chosen size and close it
                PaperSizeChangeActivity activity = (PaperSizeChangeActivity) listener;
                // The result is set before finish so the caller receives RESULT_OK; this method
                // only marks the settings dirty and does not save them.
                activity.setResult(Activity.RESULT_OK);
                ((ScanApp) activity.getApplication()).settings.paperSize = new PaperSize(activity.adapter.sizes[position]);
                ((ScanApp) activity.getApplication()).settings.setDirty(true);
                activity.finish();
            }
        }
    }
}
