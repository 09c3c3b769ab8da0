/*
 * Shows a rating dialog with no title, whose bar starts full at 5 and moves in half steps. Not now
 * only dismisses. Submit marks the app as rated, saves the settings, opens the app's store page by
 * package name, and dismisses. The store page is tried through a market: URI first and, when no
 * activity handles that, through the web store address.
 */
package app.ui.settings.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;

public class RateAppDialogFragment extends DialogFragment {

    public ScanApp scanApp;

    public RateAppDialogFragment(ScanApp scanApp) {
        this.scanApp = scanApp;
    }

    // Used when the system recreates the shown dialog; the app is then taken from the activity.
    public RateAppDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_rate_app, container);

        if (getDialog() != null)
        {
            if(getDialog().getWindow() != null)
                getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // After the system recreates the dialog, scanApp is null and is taken from the activity's
        // application. Settings are loaded if missing because submit writes to them.
        if(scanApp == null)
            scanApp = (ScanApp) getActivity().getApplication();

        if(scanApp.settings == null)
            scanApp.loadSettings();

        Button notNow = view.findViewById(R.id.btn_not_now);
        notNow.setOnClickListener(v -> dismiss());

        RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        ratingBar.setMax(5);
        ratingBar.setRating(ratingBar.getMax());
        ratingBar.setStepSize(0.5f);

        Button submit = view.findViewById(R.id.btn_submit);
        submit.setOnClickListener(v -> {
            // The rated flag is set even when there is no context; it is only saved when getActivity()
            // returns one.
            scanApp.settings.setRated(true);
            if(getActivity() != null) {
                scanApp.settings.save(getActivity().getApplicationContext());
                try {
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent openMarker = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(openMarker);
                } catch (ActivityNotFoundException e1) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                    Intent openMarker = new Intent(Intent.ACTION_VIEW, uri);
                    // This fallback uses the fragment's startActivity, while the try block uses
                    // the activity's.
                    startActivity(openMarker);
                }
            }
            dismiss();
        });

        // Any rating change enables submit; the chosen rating is never read.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> submit.setEnabled(true));

        return view;
    }
}
