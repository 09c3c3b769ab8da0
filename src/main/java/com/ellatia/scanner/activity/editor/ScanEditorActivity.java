/*
 * Runs the multi-page editor: the document's pages in a pager and in a horizontal strip, plus one
 * button per entry of TOOLS. A button either starts a page editor for currentPage, opens the
 * scanner to add pages to this document, or exports it. Any child screen that returns RESULT_OK
 * hands back the document as "node", which replaces the held one, is saved, and is shown again at
 * currentPage.
 */
package com.ellatia.scanner.activity.editor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;
import com.ellatia.scanner.activity.scanner.ScannerActivity;

import app.editor.callback.ScanPageChangeListener;
import app.editor.callback.pages.PageAdapter;
import app.export.ExportDialog;
import app.model.FolderNode;

import java.util.ArrayList;

/**
 * The multi-page editor: the document's pages in a pager, with a strip of them to pick one, and a row of tools.
 * The page editors and the scanner's added pages come back as "node", which is stored and shown.
 **/
public class ScanEditorActivity extends PageEditorActivity {

    /** The tools' names: the page editors, in the order of EDITORS, then adding pages and export. **/
    public static final int[] TOOLS = {R.string.editor_adjust, R.string.editor_brightness, R.string.editor_contrast, R.string.editor_crop,
            R.string.editor_markup, R.string.editor_sign, R.string.editor_text, R.string.editor_add_pages, R.string.editor_export};
    /**
     * useTool indexes this directly with the tool number, so the first seven TOOLS entries must
     * stay in the same order. Number 7, equal to its length, adds pages, and number 8 exports.
     */
    public static final Class<?>[] EDITORS = {AdjustmentsActivity.class, BrightnessActivity.class, ContrastActivity.class, CropActivity.class,
            MarkupActivity.class, SignEditorActivity.class, OCRRecognizerActivity.class};

    public ViewPager2 viewPager;
    public RecyclerView pageStrip;
    public PageAdapter pageAdapter;
    /**
     * The page index passed to an editor as "node_for_edit" and shown again after a result. It
     * starts at 0 here.
     */
    public int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_scan_editor);
        pageAdapter = new PageAdapter(this, true);
        pageStrip = findViewById(R.id.recyclerView_pages);
        pageStrip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        viewPager = findViewById(R.id.viewPager);
        viewPager.registerOnPageChangeCallback(new ScanPageChangeListener(this));
        // page is the one picked by "node_for_edit" in setUp, so the pager opens on it.
        showPages(document.pages.indexOf(page));
        LinearLayout tools = findViewById(R.id.tools);
        for (int i = 0; i < TOOLS.length; i++) {
            final int tool = i;
            Button button = new Button(this);
            button.setText(TOOLS[i]);
            button.setOnClickListener(v -> useTool(tool));
            tools.addView(button);
        }
    }

    /** Shows the document's pages, at the given one. **/
    public void showPages(int position) {
        // Setting the adapters again makes both views read the document afresh after a result. The
        // strip reuses pageAdapter, while the pager gets a new adapter each time.
        pageStrip.setAdapter(pageAdapter);
        viewPager.setAdapter(new PageAdapter(this, false));
        viewPager.setCurrentItem(position);
    }

    public void useTool(int tool) {
        // For example, tool 3 opens CropActivity on the current page, and tool 7 opens the scanner
        // with this document's id as "node_for_add".
        if (tool < EDITORS.length)
            startActivityForResult(new Intent(this, EDITORS[tool]).putExtra("node", document).putExtra("node_for_edit", currentPage), 0);
        else if (tool == EDITORS.length)
            startActivityForResult(new Intent(this, ScannerActivity.class).putExtra("node_for_add", document.id), 0);
        else {
            // The export dialog gets a one-item list that wraps this document.
            ArrayList<FolderNode> nodes = new ArrayList<>();
            nodes.add(new FolderNode(document, (ScanApp) getApplication()));
            new ExportDialog(nodes).show(getFragmentManager(), "export");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Editors and scanner share request code 0, so only the result code is checked. The
        // returned document is saved before it is shown.
        if (resultCode == RESULT_OK) {
            document = data.getParcelableExtra("node");
            document.save((ScanApp) getApplication(), true);
            showPages(currentPage);
        }
    }

    /** Brings the strip to the page. **/
    public static void selectPage(ScanEditorActivity activity, int position) {
        // Only scrolls the strip; the pager's page is left as it is.
        activity.pageStrip.scrollToPosition(position);
    }
}
