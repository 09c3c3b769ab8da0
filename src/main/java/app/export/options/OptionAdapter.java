/*
 * Shows one row for each export option it is given, with the title taken from TITLES by the
 * option's ordinal. A click shows a loading dialog and starts a worker thread. That thread runs an
 * ExportTask over the dialog's scan items with its export type and password. The resulting URIs go
 * to the listener together with the chosen option. The listener has to be an ExportDialog, because
 * the click handler casts it to one.
 */
package app.export.options;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.export.ExportDialog;
import app.export.ExportOption;
import app.export.ExportTask;
import app.model.FolderNode;
import app.ui.settings.dialog.LoadingDialogFragment;

import com.ellatia.scanner.R;

import java.util.ArrayList;

/** The row of export actions; a tap exports the dialog's items and hands their URIs to the listener. **/
public class OptionAdapter extends RecyclerView.Adapter {

    // titles in the order of ExportOption: open_as, email, print
    public static final int[] TITLES = {R.string.general_open_as, R.string.fm_export_email, R.string.fm_export_print};

    public Context context;
    public ExportOption[] options;
    /**
     * Receives the chosen option with the exported URIs. It also serves as the ExportDialog that
     * the click reads its items from.
     */
    public OptionListener listener;

    public OptionAdapter(Context context, ExportOption[] options, OptionListener listener) {
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_export_option, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((OptionViewHolder) viewHolder).titleView.setText(TITLES[options[position].ordinal()]);
    }

    @Override
    public int getItemCount() {
        return options.length;
    }

    /**
     * Called with the tapped option and the URIs the export task produced.
     */
    public interface OptionListener {
        void onOptionSelected(ExportOption option, ArrayList<Uri> uris);
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;

        public OptionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView_option);
            // The whole row reacts to taps, not just the title.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            ExportOption option = options[getAdapterPosition()];
            // The listener is the export dialog: export its items with its type and password
            ExportDialog dialog = (ExportDialog) listener;
            // The progress dialog and the worker are stored on the export dialog, so it holds both
            // while the export runs.
            dialog.progressFragment = new LoadingDialogFragment();
            dialog.progressFragment.show(dialog.getFragmentManager(), "export_progress");
            // The export runs on a new thread, and its callback forwards the URIs to the listener
            // with the option captured at click time.
            dialog.worker = new Thread(new ExportTask(dialog.exportType, dialog.password,
                    uris -> listener.onOptionSelected(option, uris), context,
                    dialog.scanItems.toArray(new FolderNode[0])));
            dialog.worker.start();
        }
    }
}
