/*
 * Runs the file manager. It lists the current folder's children, reloads the whole tree from the
 * store on each resume, and tracks the folder by its id, starting at the root. A tap opens a child
 * folder or sends a document's first file to ScanEditorActivity, and a long press offers rename or
 * delete. The options menu maps item ids to scanning, folder creation, exporting the folder's
 * documents, setting the passcode, or opening one of SCREENS. Text input goes through ask, which
 * hands the answer on and lists the folder again, and back climbs toward the root.
 */
package com.ellatia.scanner.activity.fm;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;
import com.ellatia.scanner.activity.PremiumPromoActivity;
import com.ellatia.scanner.activity.editor.ScanEditorActivity;
import com.ellatia.scanner.activity.scanner.ScannerActivity;
import com.ellatia.scanner.activity.settings.AppLockActivity;
import com.ellatia.scanner.activity.settings.PaperSizeChangeActivity;
import com.ellatia.scanner.activity.settings.PremiumActivity;

import app.core.storage.StorageConstants;
import app.export.ExportDialog;
import app.model.Folder;
import app.model.FolderNode;
import app.premium.ui.PremiumPromoFragment;
import app.ui.settings.dialog.RateAppDialogFragment;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * The main screen that SplashActivity opens: a file manager listing the current folder as it stands in the store.
 * A tap opens a folder or edits a document, a long press renames or deletes it, and the options menu holds the
 * app's actions.
 **/
public class MainActivity extends AppCompatActivity {

    /** The menu's actions, by id; from id 4 on they open SCREENS. **/
    public static final int[] ACTIONS = {R.string.fm_scan, R.string.fm_new_folder, R.string.editor_export, R.string.fm_app_lock,
            R.string.fm_go_premium, R.string.fm_plans, R.string.paper_size_screen};
    /**
     * Indexed by menu id minus 4: id 4 opens PremiumPromoActivity, 5 opens PremiumActivity, and 6
     * opens PaperSizeChangeActivity.
     */
    public static final Class<?>[] SCREENS = {PremiumPromoActivity.class, PremiumActivity.class, PaperSizeChangeActivity.class};
    /**
     * onActivityResult acts only on REQUEST_SCAN. Edit results need no handling here, because
     * onResume reloads the tree from the store.
     */
    public static final int REQUEST_SCAN = 1, REQUEST_EDIT = 2;

    public ScanApp scanApp;
    public Integer folderId = StorageConstants.ROOT_FOLDER_ID;
    public FolderNode folder;
    public ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        scanApp = (ScanApp) getApplication();
        list = findViewById(R.id.list);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes folder.children, so the rows in showFolder must follow the same
            // order.
            FolderNode child = folder.children.get(position);
            if (child.isFolder()) {
                folderId = child.getId();
                showFolder();
            } else
                edit(new Intent().putExtra("node", child.files.get(0)).putExtra("node_for_edit", 0));
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            String[] choices = {getString(R.string.fm_rename), getString(R.string.general_delete)};
            new AlertDialog.Builder(this).setItems(choices, (dialog, which) -> {
                if (which == 0)
                    ask(R.string.fm_rename, InputType.TYPE_CLASS_TEXT, name -> folder.rename(scanApp, name, position, folder.children.get(position).nodeType));
                else {
                    // Delete lists the folder again at once, while rename does so through ask.
                    folder.removeChild(scanApp, position);
                    showFolder();
                }
            }).show();
            return true;
        });
        // The promo opens only when the launch intent carries "app_launch_sub_state" 1 and the
        // user is not premium.
        if (getIntent().getIntExtra("app_launch_sub_state", 0) == 1 && !scanApp.settings.isPremium())
            new PremiumPromoFragment(scanApp).show(getFragmentManager(), "promo");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the passcode on return from the background, as the scanner asks for it
        if (scanApp.isInBackground() && scanApp.shouldShowAppLock)
            startActivity(new Intent(this, AppLockActivity.class).putExtra(Intent.EXTRA_KEY_EVENT, 0).putExtra(Intent.EXTRA_INITIAL_INTENTS, 1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // read again from the store, where the other screens save
        scanApp.rootNode = null;
        scanApp.initRootNode();
        showFolder();
        // The rating dialog appears only when shouldShowRating agrees and flag bit 3 is unset.
        // actionCount is then reset to 0.
        if (scanApp.shouldShowRating() && !scanApp.settings.flags.get(3)) {
            new RateAppDialogFragment(scanApp).show(getFragmentManager(), "rate");
            scanApp.actionCount = 0;
        }
    }

    /** Lists the current folder's children; the folder nodes keep them in step with the store. **/
    public void showFolder() {
        // Looks the folder up afresh by id in the current tree, since onResume may have rebuilt
        // it.
        folder = scanApp.rootNode.findNode(scanApp, folderId, true, true, false);
        setTitle(folder.getName());
        ArrayList<String> rows = new ArrayList<>();
        // A document row shows its name and the page count of its first file.
        for (FolderNode child : folder.buildChildren(scanApp))
            rows.add(child.isFolder() ? child.getName() : getString(R.string.fm_document_row, child.getName(), child.files.get(0).getPageCount()));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /** Edits the document "node" from its page "node_for_edit". **/
    public void edit(Intent document) {
        // putExtras copies the given intent's "node" and "node_for_edit", whether they come from a
        // tap or from the scanner's result.
        startActivityForResult(new Intent(this, ScanEditorActivity.class).putExtras(document), REQUEST_EDIT);
    }

    /** Asks for a text, hands it on and lists the folder again. **/
    public void ask(int title, int inputType, Consumer<String> answer) {
        EditText input = new EditText(this);
        input.setInputType(inputType);
        // Cancel does nothing. Save hands on the text as typed, which may be empty, then lists the
        // folder.
        new AlertDialog.Builder(this).setTitle(title).setView(input).setNegativeButton(R.string.general_cancel, null)
                .setPositiveButton(R.string.general_save, (dialog, which) -> {
                    answer.accept(input.getText().toString());
                    showFolder();
                }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item's id and order equal its index in ACTIONS, and onOptionsItemSelected switches
        // on that id.
        for (int i = 0; i < ACTIONS.length; i++)
            menu.add(0, i, i, ACTIONS[i]);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // The current folder's id goes to the scanner as a plain int, marking where the
                // scan is stored.
                startActivityForResult(new Intent(this, ScannerActivity.class).putExtra("node_save_dst", (int) folderId), REQUEST_SCAN);
                break;
            case 1:
                ask(R.string.fm_new_folder, InputType.TYPE_CLASS_TEXT, name -> {
                    Folder created = new Folder();
                    created.name = name;
                    folder.addChild(scanApp, created);
                });
                break;
            case 2:
                ArrayList<FolderNode> documents = new ArrayList<>();
                // Only file children are exported; folders are skipped, so the list can be empty.
                for (FolderNode child : folder.children)
                    if (child.isFile())
                        documents.add(child);
                new ExportDialog(documents).show(getFragmentManager(), "export");
                break;
            case 3:
                // an empty passcode turns the lock off
                ask(R.string.fm_app_lock, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, passcode -> {
                    // setPasscode marks the settings dirty, so the save right after it writes the
                    // lock state and key.
                    scanApp.settings.setPasscode(passcode);
                    scanApp.settings.save(this);
                });
                break;
            default:
                // Covers ids 4 to 6, mapped onto SCREENS.
                startActivity(new Intent(this, SCREENS[item.getItemId() - 4]));
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the scanner hands on its mini editor's result: the stored scan and the page to edit
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK)
            edit(data);
    }

    @Override
    public void onBackPressed() {
        // At a folder with no parent the default back action runs; otherwise the list climbs one
        // level.
        if (folder.item.parentId == null)
            super.onBackPressed();
        else {
            folderId = folder.item.parentId;
            showFolder();
        }
    }
}
