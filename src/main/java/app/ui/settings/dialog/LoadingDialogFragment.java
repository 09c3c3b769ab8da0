package app.ui.settings.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.ellatia.scanner.R;

public class LoadingDialogFragment extends b.o.d.c_2 {

    @Override
    public View Q(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_loading_indicator, container);
        ProgressBar progressBar = view.findViewById(R.id.progressBar_loading_indicator);
        progressBar.setIndeterminate(true);
        // The dialog may not exist yet, so window tweaks are skipped in that case.
        if (f0 != null)
        {
            if(f0.getWindow() != null)
                f0.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Touches outside do not dismiss the loading indicator; the caller dismisses it.
            f0.setCanceledOnTouchOutside(false);
        }
        return view;
    }
}
