/*
 * Inflates an indeterminate progress indicator as a dialog with no title that a touch outside does
 * not close.
 */
package app.ui.settings.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.ellatia.scanner.R;

public class LoadingDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_loading_indicator, container);
        ProgressBar progressBar = view.findViewById(R.id.progressBar_loading_indicator);
        progressBar.setIndeterminate(true);
        if (getDialog() != null)
        {
            // requestFeature must run before the dialog's content is set, so it is done here in
            // onCreateView.
            if(getDialog().getWindow() != null)
                getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
        }
        return view;
    }
}
