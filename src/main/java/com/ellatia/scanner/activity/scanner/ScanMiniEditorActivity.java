package com.ellatia.scanner.activity.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;

import app.core.storage.StorageConstants;
import app.model.FolderNode;
import app.model.ScanDocument;
import app.model.ScanPage;

/**
 * The pages just captured: a tap on one stores them and returns its index as "node_for_edit", a page can be
 * removed, and back returns the document as "node".
 */
public class ScanMiniEditorActivity extends AppCompatActivity {
	public ScanDocument document;
	public LinearLayout pageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		document = getIntent().getParcelableExtra("node");

		pageList = new LinearLayout(this);
		pageList.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(pageList);
		setContentView(scrollView);
		showPages();
	}

	public void showPages() {
		pageList.removeAllViews();
		// 160 dp in pixels, used for the row height and both render bounds; at density 2.0 that is
		// 320 px.
		int height = (int) (160 * getResources().getDisplayMetrics().density);

		for (int i = 0; i < document.getPageCount(); i++) {
			// Each row keeps its own index, and showPages rebuilds every row after a removal, so
			// the indexes match the list again.
			final int index = i;
			ScanPage page = document.getPage(i);

			ImageView thumbnail = new ImageView(this);
			thumbnail.setAdjustViewBounds(true);
			thumbnail.setImageBitmap(page.render(true, true, true, true, height, height, true));
			thumbnail.setOnClickListener(view -> {
				store(index);
				finish();
			});

			Button removeButton = new Button(this);
			removeButton.setText(R.string.general_delete);
			removeButton.setOnClickListener(view -> {
				page.imageFile.delete();
				// Removing shifts the later pages down by one, so the rows are rebuilt below to
				// keep each row's captured index right.
				document.pages.remove(index);
				showPages();
			});

			LinearLayout row = new LinearLayout(this);
			// Zero width with weight 1 lets the thumbnail take whatever width the delete button
			// leaves.
			row.addView(thumbnail, new LinearLayout.LayoutParams(0, height, 1f));
			row.addView(removeButton);
			pageList.addView(row);
		}
	}

	/**
	 * Stores the scan, appended to the stored document "node_for_add" or as a new document in the folder
	 * "node_save_dst" (the root without it), and returns the stored document with the page at index.
	 */
	public void store(int index) {
		ScanApp scanApp = (ScanApp) getApplication();
		int addId = getIntent().getIntExtra("node_for_add", -1);
		ScanDocument stored = document;
		if (addId != -1) {
			stored = scanApp.rootNode.findNode(scanApp, addId, true, false, true).files.get(0);
			// The shift must be read before addAll adds the new pages; with 3 stored pages, tapped
			// index 1 becomes 4.
			index += stored.getPageCount();
			stored.pages.addAll(document.pages);
		} else {
			FolderNode folder = scanApp.rootNode.findNode(scanApp, getIntent().getIntExtra("node_save_dst", StorageConstants.ROOT_FOLDER_ID), true, true, false);
			// The folder id is set before the document joins the folder and is saved.
			stored.folderId = folder.item.id;
			folder.files.add(stored);
		}
		stored.save(scanApp, true);
		setResult(RESULT_OK, new Intent().putExtra("node", stored).putExtra("node_for_edit", index));
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent().putExtra("node", document));
		finish();
	}
}
