package com.ellatia.scanner.activity.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import b.b.k.j;

import com.ellatia.scanner.R;

import app.model.ScanDocument;
import app.model.ScanPage;

/**
 * The pages just captured: a tap on one returns its index as "node_for_edit", a page can be
 * removed, and back returns the document as "node".
 */
public class ScanMiniEditorActivity extends j {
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
		int height = (int) (160 * getResources().getDisplayMetrics().density);

		for (int i = 0; i < document.getPageCount(); i++) {
			final int index = i;
			ScanPage page = document.getPage(i);

			ImageView thumbnail = new ImageView(this);
			thumbnail.setAdjustViewBounds(true);
			thumbnail.setImageBitmap(page.render(true, true, true, true, height, height, true));
			thumbnail.setOnClickListener(view -> {
				setResult(RESULT_OK, new Intent().putExtra("node", document).putExtra("node_for_edit", index));
				finish();
			});

			Button removeButton = new Button(this);
			removeButton.setText(R.string.general_delete);
			removeButton.setOnClickListener(view -> {
				page.imageFile.delete();
				document.pages.remove(index);
				showPages();
			});

			LinearLayout row = new LinearLayout(this);
			row.addView(thumbnail, new LinearLayout.LayoutParams(0, height, 1f));
			row.addView(removeButton);
			pageList.addView(row);
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent().putExtra("node", document));
		finish();
	}
}
