/*
 * Shows a loading dialog during a restore: onStarted creates it and stores it on the activity, and
 * onFailed and onFinished both dismiss it and clear the field, so onStarted must run first. A
 * failure shows a toast, and success closes the activity.
 */
package app.ui.settings;

import shared.base.util.helper.ToastHelper;

import android.widget.Toast;

import com.ellatia.scanner.R;
import com.ellatia.scanner.activity.settings.PremiumActivity;

import app.core.billing.BillingCallback;
import app.ui.settings.dialog.LoadingDialogFragment;

public class RestoreCallback implements BillingCallback{
    public final PremiumActivity activity;

    public RestoreCallback(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted() {
        activity.loadingDialog = new LoadingDialogFragment();
        activity.loadingDialog.show(activity.getFragmentManager(), activity.loadingDialog.getClass().getName());
    }

    @Override
    public void onFailed(Error error) {
        activity.loadingDialog.dismissAllowingStateLoss();
        activity.loadingDialog = null;
        ToastHelper.makeToast(activity, R.string.premium_unable_restore_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinished() {
        activity.loadingDialog.dismissAllowingStateLoss();
        activity.loadingDialog = null;
        activity.finish();
    }
}
