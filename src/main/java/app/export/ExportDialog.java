/*
 * Presents the export sheet for a private copy of the selected scan nodes. The user picks PDF
 * (exportType 0) or JPEG (exportType 1), may set a password that is kept only while PDF is chosen,
 * and taps one of three options in a horizontal list. The OptionAdapter reports the choice back
 * through onOptionSelected with the prepared file URIs. That closes any progress dialog and, for
 * open_as or email, builds an ACTION_SEND_MULTIPLE chooser, grants read access to each URI, and
 * then dismisses this dialog. The format, password, progress dialog and worker thread are public
 * fields, and onDestroy interrupts any thread stored in worker.
 */
package app.export;

import shared.base.util.helper.ToastHelper;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.export.options.OptionAdapter;
import app.model.FolderNode;
import app.ui.settings.dialog.LoadingDialogFragment;

import com.ellatia.scanner.R;
import com.ellatia.scanner.activity.editor.receiver.ExportChoiceReceiver;

import java.util.ArrayList;
import java.util.List;

public class ExportDialog extends DialogFragment implements OptionAdapter.OptionListener {
    /**
     * Copy of the caller's list, so later changes to that list do not change what is counted here;
     * its size is sent as export_count.
     */
    public ArrayList<FolderNode> scanItems;
    /**
     * Dismissed and set to null at the start of every onOptionSelected call, so the spinner closes
     * even when no files came back.
     */
    public LoadingDialogFragment progressFragment;
    /**
     * Interrupted in onDestroy when it is not null.
     */
    public Thread worker;
    /**
     * 0 means PDF and 1 means JPEG; it drives the selector views, the lock icon's visibility and
     * the MIME type chosen in openWithChooser.
     */
    public byte exportType;

    /**
     * An empty string means no lock; it is cleared whenever JPEG is selected or the lock is tapped
     * while a password is set.
     */
    public String password = "";

    public ExportDialog(ArrayList<FolderNode> scan_items) {
        // Copies the list rather than keeping the caller's reference.
        scanItems = new ArrayList<>(scan_items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window animation style is applied only when a dialog window already exists at this
        // point.
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams anim = getDialog().getWindow().getAttributes();
            anim.windowAnimations = R.style.DialogAnimation;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_export, container);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // default type set to PDF
        exportType = 0;

        // Gives each option item a 48 pixel gap on its right and no other offset; the value is raw
        // pixels, not dp, so the gap looks smaller on dense screens.
        RecyclerView.ItemDecoration divider = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // no paddings
                outRect.set(0, 0, 0, 0);

                // then we apply a right margin of 48 pixels
                outRect.right = 48;
            }
        };

        // Prefers the hosting activity and falls back to getContext(); context stays null when the
        // fragment is detached.
        Context context = null;
        if (getActivity() != null) {
            context = getActivity();
        }
        if ((context == null) && (getContext() != null)) {
            context = getContext();
        }

        RecyclerView r = v.findViewById(R.id.recyclerView_options);
        r.setHasFixedSize(false);
        // With a context, a new horizontal, non-reversed manager is installed; without one, any
        // manager already set on the view is reused and forced to horizontal.
        if (context != null) {
            LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            r.setLayoutManager(llm);
        } else if (r.getLayoutManager() != null) {
            LinearLayoutManager llm = (LinearLayoutManager) r.getLayoutManager();
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            llm.setReverseLayout(false);
            r.setLayoutManager(llm);
        }
        r.addItemDecoration(divider);
        if (context != null) {
            // Offers open_as, email and print in that order, and registers this dialog to receive
            // onOptionSelected.
            OptionAdapter adapter = new OptionAdapter(context, new ExportOption[]{ExportOption.open_as, ExportOption.email, ExportOption.print}, this);
            r.setAdapter(adapter);
        }

        /* export type */
        LinearLayout ll_pdf_type = v.findViewById(R.id.layout_pdf_type);
        // Tapping the PDF row selects type 0 and redraws the selectors and the lock icon.
        ll_pdf_type.setOnClickListener((View view) -> {
            exportType = 0;
            updateTypeViews();
        });
        pdfLabel = v.findViewById(R.id.textView_pdf_type);
        pdfSelector = v.findViewById(R.id.view_pdf_selector);
        LinearLayout ll_jpg_type = v.findViewById(R.id.layout_jpg_type);
        // Selecting JPEG also wipes any password through updateTypeViews.
        ll_jpg_type.setOnClickListener((View view) -> {
            exportType = 1;
            updateTypeViews();
        });
        jpgLabel = v.findViewById(R.id.textView_jpg_type);
        jpgSelector = v.findViewById(R.id.view_jpg_selector);

        Button btn_cancel = v.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener((View view) -> {
            // dismissAllowingStateLoss closes the dialog without throwing if the host's state has
            // already been saved.
            dismissAllowingStateLoss();
        });

        lockIcon = v.findViewById(R.id.imageView_set_scan_lock);
        lockIcon.setOnClickListener(this::onLockClicked);

        // Must run after all four type views and lockIcon are assigned, because updateTypeViews
        // dereferences each of them; it shows the PDF default.
        updateTypeViews();
        return v;
    }

    /**
     * Assigned in onCreateView and null until it runs.
     */
    public TextView pdfLabel, jpgLabel;
    public View pdfSelector, jpgSelector;
    public ImageView lockIcon;

    /**
     * The selected type shows its selector and a black label, while the other type's selector is
     * hidden with INVISIBLE, which keeps its layout space, and its label turns light gray.
     * Choosing JPEG hides the lock with GONE, resets it to the unlocked look and clears the
     * password. A JPEG export therefore never carries a password, and switching back to PDF always
     * starts unlocked.
     */
    public final void updateTypeViews() {
        Context context = null;
        if (getActivity() != null) {
            context = getActivity();
        }
        if ((context == null) && (getContext() != null)) {
            context = getContext();
        }

        if (exportType == 0) {
            pdfSelector.setVisibility(View.VISIBLE);
            pdfLabel.setTextColor(Color.BLACK);
            jpgSelector.setVisibility(View.INVISIBLE);
            jpgLabel.setTextColor(Color.LTGRAY);

            // pdf only
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            pdfSelector.setVisibility(View.INVISIBLE);
            pdfLabel.setTextColor(Color.LTGRAY);
            jpgSelector.setVisibility(View.VISIBLE);
            jpgLabel.setTextColor(Color.BLACK);

            // reset password for pdf
            lockIcon.setVisibility(View.GONE);
            lockIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ui_set_scan_lock_unlocked_shape));
            lockIcon.setImageDrawable(context.getDrawable(R.drawable.ic_lock_unlocked));
            lockIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)));
            password = "";
        }
    }

    /**
     * Toggles the lock. If a password is set, it is cleared and the icon is returned to the
     * unlocked look without any prompt. Otherwise a dialog with a masked text field is shown, and
     * Save hands the entered text to applyPassword.
     */
    public void onLockClicked(View view) {

        Context context = null;
        if (getActivity() != null) {
            context = getActivity();
        }
        if ((context == null) && (getContext() != null)) {
            context = getContext();
        }

        if (!password.isEmpty()) {
            // clear password
            lockIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ui_set_scan_lock_unlocked_shape));
            lockIcon.setImageDrawable(context.getDrawable(R.drawable.ic_lock_unlocked));
            lockIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)));
            password = "";
            return;
        }

        EditText et = new EditText(context);
        et.setTextSize(17);
        et.setTextColor(Color.BLACK);
        // WEB_PASSWORD masks the characters as they are typed.
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);

        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Converts 16 dp to pixels so the field keeps side margins inside the dialog.
        int margin = ToastHelper.dpToPx(16);
        lp.setMargins(margin, 0, margin, 0);
        et.setLayoutParams(lp);
        ll.addView(et);

        (new AlertDialog.Builder(context))
                .setTitle(R.string.fm_export_set_lock_title)
                .setMessage(R.string.fm_export_set_lock_message)
                .setView(ll)
                .setNegativeButton(R.string.general_cancel, null)
                .setPositiveButton(R.string.general_save, ((d, r) -> {
                    // Passes the tapped view so its background can be switched to the locked
                    // shape.
                    applyPassword(et, view, d, r);
                }))
                .create().show();
    }

    /**
     * Empty input leaves password empty and the icon unlocked, so Save then acts like Cancel.
     * Otherwise it stores the text, sets the locked background on the tapped view and gives the
     * icon a white locked image.
     */
    public void applyPassword(EditText et, View view, DialogInterface d, int r) {

        Context context = null;
        if (getActivity() != null) {
            context = getActivity();
        }
        if ((context == null) && (getContext() != null)) {
            context = getContext();
        }

        if (!et.getText().toString().isEmpty()) {
            password = et.getText().toString();
            view.setBackground(ContextCompat.getDrawable(context, R.drawable.ui_set_scan_lock_locked_shape));
            lockIcon.setImageDrawable(context.getDrawable(R.drawable.ic_lock_locked));
            lockIcon.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop any exporting task if dialog is destroyed
        if (worker != null && !worker.isInterrupted()) {
            // Interrupting only sets the thread's flag; the thread stops only if its code checks
            // the flag or is blocked in an interruptible call.
            worker.interrupt();
        }
    }

    @Override
    public void onOptionSelected(ExportOption option, ArrayList<Uri> uris) {
        if (progressFragment != null) {
            progressFragment.dismissAllowingStateLoss();
            progressFragment = null;
        }

        // An empty result still closes the spinner above but leaves this dialog open.
        if (uris.size() == 0) {
            return;
        }

        Context context = null;
        if (getActivity() != null) {
            context = getActivity();
        }
        if ((context == null) && (getContext() != null)) {
            context = getContext();
        }
        // Without a context, no chooser can start, so the method returns and this dialog stays
        // open.
        if (context == null) {
            return;
        }

        switch (option) {
            case open_as:
                openWithChooser(context, uris);
                break;
            case email:
                shareByEmail(context, uris);
                break;
        }
        // Runs after the chooser has been started, whatever option was chosen.
        dismissAllowingStateLoss();
    }

    /**
     * The ExportChoiceReceiver broadcast is passed as the chooser's IntentSender, so the receiver
     * is notified with export_count when the user picks a target. Request code 0 with
     * FLAG_UPDATE_CURRENT means this method and shareByEmail share one PendingIntent, whose extras
     * are replaced with the latest count. Each URI is also granted read access to every package
     * returned by the activity query on the chooser intent.
     */
    public final void openWithChooser(Context context, ArrayList<Uri> uris) {
        Intent intent = new Intent(context, ExportChoiceReceiver.class);
        intent.putExtra("export_count", scanItems.size());
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Matches the format chosen in the dialog: type 0 sends application/pdf, and any other
        // value sends image/jpeg.
        i.setType(exportType == 0 ? "application/pdf" : "image/jpeg");
        i.putExtra(Intent.EXTRA_STREAM, uris);

        Intent openIntent = Intent.createChooser(i, getString(R.string.general_open_as), pi.getIntentSender());
        List<ResolveInfo> resInfoList = context
                .getPackageManager()
                .queryIntentActivities(openIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            for (Uri uri : uris) {
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        context.startActivity(openIntent);
    }

    /**
     * Follows the same steps as openWithChooser but uses an email MIME type and fills the subject
     * from the root folder name string.
     */
    public final void shareByEmail(Context context, ArrayList<Uri> uris) {
        Intent intent = new Intent(context, ExportChoiceReceiver.class);
        intent.putExtra("export_count", scanItems.size());
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.root_folder_name));
        i.putExtra(Intent.EXTRA_STREAM, uris);
        // message/rfc822 limits the chooser to apps that handle email.
        i.setType("message/rfc822");

        Intent openIntent = Intent.createChooser(i, context.getString(R.string.fm_export_email_throw_title), pi.getIntentSender());
        List<ResolveInfo> resInfoList = context
                .getPackageManager()
                .queryIntentActivities(openIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            for (Uri uri : uris) {
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        context.startActivity(openIntent);
    }
}
