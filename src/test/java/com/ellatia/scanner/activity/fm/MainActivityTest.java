/*
 * Robolectric tests for MainActivity, the folder browser. They cover listing and navigation, new
 * folder, rename and delete through dialogs, the scan flow through the scanner and mini editor,
 * export, the promo and rating prompts and the passcode lock. Fixtures add folders through
 * app.rootNode and save documents directly, then start the activity with an "app_launch_sub_state"
 * extra. Dialog answers go through answer(), which types into the latest AlertDialog's EditText
 * and presses its positive button. Assertions re-read storage through app.scanStorage, so they
 * check stored state rather than the list alone.
 */
package com.ellatia.scanner.activity.fm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;
import com.ellatia.scanner.activity.editor.ScanEditorActivity;
import com.ellatia.scanner.activity.scanner.ScanMiniEditorActivity;
import com.ellatia.scanner.activity.scanner.ScannerActivity;
import com.ellatia.scanner.activity.settings.AppLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.core.storage.StorageConstants;
import app.export.ExportDialog;
import app.model.Folder;
import app.model.ScanDocument;
import app.model.ScanPage;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final ScanApp app = (ScanApp) RuntimeEnvironment.getApplication();

    /**
     * The sub-state extra chooses which prompt the launch may show; the promo test uses 1 and the
     * others use 0.
     */
    private MainActivity start(int subState) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("app_launch_sub_state", subState)).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private Folder folder(String name) {
        Folder folder = new Folder();
        folder.name = name;
        // The folder is added to the stored tree before the activity starts, so it appears in the
        // first listing.
        app.rootNode.addChild(app, folder);
        return folder;
    }

    /** A stored document of one page, in the folder. **/
    private ScanDocument document(String name, Integer folderId) {
        ScanDocument doc = new ScanDocument();
        doc.name = name;
        doc.folderId = folderId;
        // Each fixture document has exactly one page, which gives the "(1 pages)" label in the
        // list.
        doc.addPage(new ScanPage(app, name + ".jpg"));
        doc.save(app, true);
        return doc;
    }

    /**
     * Collects the items the list adapter currently holds, in display order.
     */
    private static ArrayList<Object> rows(MainActivity activity) {
        ArrayList<Object> rows = new ArrayList<>();
        for (int i = 0; i < activity.list.getCount(); i++)
            rows.add(activity.list.getItemAtPosition(i));
        return rows;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling applies the change the positive button posts before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private static void choose(MainActivity activity, int position, int choice) {
        // A long click opens the row's option dialog, and choice picks an entry by index. The
        // tests use 0 for rename and 1 for delete.
        activity.list.getOnItemLongClickListener().onItemLongClick(activity.list, null, position, 0);
        shadowOf(dialog()).clickOnItem(choice);
    }

    @Test
    public void listsFolderOpensFoldersAndDocumentsAndBackGoesUp() {
        Folder work = folder("Work");
        document("Bill", StorageConstants.ROOT_FOLDER_ID);
        document("Note", work.id);
        MainActivity activity = start(0);
        assertEquals(app.getString(R.string.root_folder_name), activity.getTitle());
        // In the root, documents are labelled "name (pages pages)" and are listed before folders.
        assertEquals(Arrays.asList("Bill (1 pages)", "Work"), rows(activity));

        // Row 1 is the folder, which opens in place and becomes the title.
        activity.list.performItemClick(null, 1, 0);
        assertEquals("Work", activity.getTitle());
        activity.list.performItemClick(null, 0, 0);
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Note", ((ScanDocument) edit.getParcelableExtra("node")).name);
        // Opening a document starts the editor for a result on page 0 of that document.
        assertEquals(0, edit.getIntExtra("node_for_edit", -1));

        activity.onBackPressed();
        // Back from a subfolder returns to the root's two rows and keeps the activity open, while
        // back at the root finishes it.
        assertEquals(2, rows(activity).size());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newFolderRenameAndDeleteAreStored() {
        MainActivity activity = start(0);
        // Menu item 1 creates a folder named by the prompt's answer.
        shadowOf(activity).clickMenuItem(1);
        answer("Work");
        assertEquals("Work", app.scanStorage.loadFolder(StorageConstants.ROOT_FOLDER_ID).folders.get(0).name);
        choose(activity, 0, 0);
        answer("Home");
        assertEquals("Home", app.scanStorage.loadFolder(StorageConstants.ROOT_FOLDER_ID).folders.get(0).name);
        assertEquals(Arrays.asList("Home"), rows(activity));
        // Delete acts at once, with no confirmation dialog, and removes the folder from storage
        // and the list.
        choose(activity, 0, 1);
        assertTrue(app.scanStorage.loadFolder(StorageConstants.ROOT_FOLDER_ID).folders.isEmpty());
        assertTrue(rows(activity).isEmpty());
    }

    @Test
    public void scanIsStoredInTheFolderAndEdited() {
        Folder work = folder("Work");
        MainActivity activity = start(0);
        // The scan starts inside the Work folder, where the result must be stored.
        activity.list.performItemClick(null, 0, 0);
        shadowOf(activity).clickMenuItem(0);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());

        // the scanner hands its pages and extras on to the mini editor, and its result back
        ScanDocument pages = new ScanDocument();
        pages.addPage(new ScanPage(app, "scan.jpg"));
        // The mini editor gets the scanner's intent extras plus the pages, as the scanner would
        // pass them on.
        ScanMiniEditorActivity miniEditor = Robolectric.buildActivity(ScanMiniEditorActivity.class,
                new Intent(scan).setClass(app, ScanMiniEditorActivity.class).putExtra("node", pages)).setup().get();
        ((ViewGroup) miniEditor.pageList.getChildAt(0)).getChildAt(0).performClick();
        // The mini editor's result goes back through the scanner's request intent, as if the
        // scanner had returned it.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(miniEditor).getResultIntent());

        ScanDocument stored = app.scanStorage.loadFolder(work.id).files.get(0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanEditorActivity.class.getName(), edit.getComponent().getClassName());
        // The main activity then opens the editor on the document it stored in Work, matched by
        // id.
        assertEquals(stored.id, ((ScanDocument) edit.getParcelableExtra("node")).id);
    }

    @Test
    public void exportOffersTheFolderDocuments() {
        folder("Work");
        ScanDocument bill = document("Bill", StorageConstants.ROOT_FOLDER_ID);
        MainActivity activity = start(0);
        shadowOf(activity).clickMenuItem(2);
        shadowOf(getMainLooper()).idle();
        ExportDialog export = (ExportDialog) activity.getFragmentManager().findFragmentByTag("export");
        // Export offers only the document and not the folder "Work".
        assertEquals(1, export.scanItems.size());
        assertEquals(bill.id, export.scanItems.get(0).getId());
    }

    @Test
    public void promoOnSubStateOneUnlessPremiumAndRatingWhenDue() {
        assertNotNull(start(1).getFragmentManager().findFragmentByTag("promo"));
        app.settings.setPremium(true);
        // Premium suppresses the promo on sub-state 1.
        assertNull(start(1).getFragmentManager().findFragmentByTag("promo"));

        app.settings.setPremium(false);
        // An actionCount of 5 makes a normal start show the rating prompt, and showing it resets
        // the count to 0.
        app.actionCount = 5;
        assertNotNull(start(0).getFragmentManager().findFragmentByTag("rate"));
        assertEquals(0, app.actionCount);
    }

    @Test
    public void passcodeLocksTheNextStartAndEmptyUnlocks() {
        MainActivity activity = start(0);
        // Menu item 3 sets the passcode from the prompt.
        shadowOf(activity).clickMenuItem(3);
        answer("2468");

        // Reloading the settings shows the lock was stored, not only held in memory.
        app.settings = null;
        app.loadSettings();
        assertTrue(app.settings.isAppLockEnabled());
        AppLockActivity lockScreen = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        ((EditText) lockScreen.findViewById(R.id.editText_passcode)).setText("2468");
        lockScreen.findViewById(R.id.btn_unlock).performClick();
        // The lock screen accepts the same code and returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(lockScreen).getResultCode());

        shadowOf(activity).clickMenuItem(3);
        // An empty passcode turns the lock off, again checked after reloading.
        answer("");
        app.settings = null;
        app.loadSettings();
        assertFalse(app.settings.isAppLockEnabled());
    }
}
