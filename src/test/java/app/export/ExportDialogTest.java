/*
 * Robolectric tests for ExportDialog. Each test builds documents whose pages are real JPEGs, shows
 * the dialog in a MainActivity and clicks option cells. It then waits for the dialog's worker
 * thread, drains the main looper and checks the chooser intent, the shared URIs and the files left
 * in the cache directory.
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;

import app.model.FolderNode;
import app.model.ScanDocument;
import app.model.ScanPage;
import app.ui.settings.dialog.LoadingDialogFragment;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;
import com.ellatia.scanner.activity.fm.MainActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExportDialogTest {

    private final ScanApp app = (ScanApp) RuntimeEnvironment.getApplication();
    /**
     * A fresh activity per test instance hosts each dialog that these tests show.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private FolderNode node(String name, int pages) throws Exception {
        ScanDocument doc = new ScanDocument();
        doc.name = name;
        for (int i = 0; i < pages; i++) {
            // Each page is a 60x80 bitmap, and its colour changes with i so the pages differ; the
            // 60 and 80 are checked again after export.
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(Color.rgb(40 * i, 90, 200));
            ScanPage page = new ScanPage(app, name + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(page.imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            doc.addPage(page);
        }
        doc.save(app, true);
        return new FolderNode(doc, app);
    }

    private ExportDialog show(FolderNode... nodes) {
        ExportDialog dialog = new ExportDialog(new ArrayList<>(Arrays.asList(nodes)));
        dialog.show(activity.getFragmentManager(), "export");
        // Draining the looper lets the fragment attach and create its view before the test touches
        // it.
        idle();
        return dialog;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the option cell at index and waits for the export. **/
    private void tap(ExportDialog dialog, int index) throws Exception {
        ViewGroup row = (ViewGroup) ((ViewGroup) dialog.getView().findViewById(R.id.recyclerView_options)).getChildAt(0);
        ((ViewGroup) row.getChildAt(0)).getChildAt(index).performClick();
        // Captured before joining, because the dialog clears this field once the export ends.
        LoadingDialogFragment progress = dialog.progressFragment;
        // Waits for the export thread; idle() then runs whatever it posted back to the main
        // thread.
        dialog.worker.join();
        idle();
        assertFalse(progress.isAdded());
        assertNull(dialog.progressFragment);
    }

    private void enterPassword(ExportDialog dialog, String password) {
        dialog.lockIcon.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's first child is the input field; the next line requires it to mask the text.
        EditText field = (EditText) ((ViewGroup) shadowOf(prompt).getView()).getChildAt(0);
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        field.setText(password);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Intent chooser(String type) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(type, send.getType());
        // Without the read grant, the app that receives the intent could not open the shared URIs.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return chooser;
    }

    private ArrayList<Uri> uris(Intent chooser) {
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void openAsPdfStartsChooserAndCountsPick() throws Exception {
        // A file named Bills.pdf is made in advance, so the export must choose Bills_1.pdf
        // instead; Tax has no clash.
        assertTrue(new File(app.getCacheDir(), "Bills.pdf").createNewFile());
        ExportDialog dialog = show(node("Bills", 2), node("Tax", 3));
        // PDF is the type already selected when the dialog opens.
        assertEquals(0, dialog.exportType);
        tap(dialog, 0);

        Intent chooser = chooser("application/pdf");
        ArrayList<Uri> uris = uris(chooser);
        assertEquals("Bills_1.pdf", uris.get(0).getLastPathSegment());
        assertEquals("Tax.pdf", uris.get(1).getLastPathSegment());
        try (PDDocument pdf = PDDocument.load(app.getContentResolver().openInputStream(uris.get(1)))) {
            assertEquals(3, pdf.getNumberOfPages());
            // The 80 matches the page bitmap's height in pixels.
            assertEquals(80, pdf.getPage(2).getMediaBox().getHeight(), 0.1);
        }
        // The intermediate JPEG is named from the document and the page file name.
        assertTrue(new File(app.getCacheDir(), "Tax-Tax2.jpg").exists());
        assertFalse(dialog.isAdded());

        IntentSender sender = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // Fires the chooser's result sender as if a target had been picked; the test then expects
        // the count to be 2.
        sender.sendIntent(app, 0, null, null, null);
        idle();
        assertEquals(2, app.actionCount);
    }

    @Test
    public void passwordEncryptsPdf() throws Exception {
        ExportDialog dialog = show(node("Secret", 2));
        // An empty entry leaves no password set.
        enterPassword(dialog, "");
        assertEquals("", dialog.password);
        enterPassword(dialog, "first");
        assertEquals("first", dialog.password);
        // A click on the lock while a password is set clears it.
        dialog.lockIcon.performClick();
        assertEquals("", dialog.password);
        enterPassword(dialog, "first");
        // Switching to JPEG also drops the password.
        dialog.getView().findViewById(R.id.layout_jpg_type).performClick();
        assertEquals("", dialog.password);
        dialog.getView().findViewById(R.id.layout_pdf_type).performClick();
        enterPassword(dialog, "s3cret");
        tap(dialog, 0);

        File file = new File(app.getCacheDir(), "Secret.pdf");
        // Opening without the password must fail, and with it the permissions forbid printing and
        // copying content.
        assertThrows(InvalidPasswordException.class, () -> PDDocument.load(file));
        try (PDDocument pdf = PDDocument.load(file, "s3cret")) {
            assertEquals(2, pdf.getNumberOfPages());
            AccessPermission permission = new AccessPermission(pdf.getEncryption().getPermissions());
            assertFalse(permission.canPrint());
            assertFalse(permission.canExtractContent());
        }
    }

    @Test
    public void jpegByEmail() throws Exception {
        ExportDialog dialog = show(node("Notes", 2), node("Memo", 2));
        dialog.getView().findViewById(R.id.layout_jpg_type).performClick();
        // With JPEG selected, cell 1 sends mail: the subject is the root folder's name, with one
        // attachment per page.
        tap(dialog, 1);

        Intent chooser = chooser("message/rfc822");
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.root_folder_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        ArrayList<Uri> uris = uris(chooser);
        // Two documents with two pages each give four images, in document then page order.
        assertEquals(4, uris.size());
        assertEquals("Memo-Memo1.jpg", uris.get(3).getLastPathSegment());
        for (Uri uri : uris)
            assertEquals(60, BitmapFactory.decodeStream(app.getContentResolver().openInputStream(uri)).getWidth());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void printCancelFolderAndEmptyDocument() throws Exception {
        // A folder node together with an empty document: the export writes nothing and the dialog
        // stays open until cancelled.
        ExportDialog dialog = show(app.rootNode, node("Empty", 0));
        tap(dialog, 0);
        assertEquals(0, app.getCacheDir().list().length);
        assertTrue(dialog.isAdded());
        dialog.getView().findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(dialog.isAdded());

        ExportDialog printing = show(node("Page", 2));
        // Cell 2 starts no activity, yet it still writes the PDF into the cache and dismisses the
        // dialog.
        tap(printing, 2);
        assertFalse(printing.isAdded());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(new File(app.getCacheDir(), "Page.pdf").exists());
    }
}
