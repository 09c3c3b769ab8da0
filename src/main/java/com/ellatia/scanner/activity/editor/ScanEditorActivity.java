package com.ellatia.scanner.activity.editor;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ellatia.scanner.R;

import app.editor.callback.ScanPageChangeListener;
import app.editor.callback.pages.PageAdapter;

/** The multi-page editor: the document's pages in a pager, with a strip of them to pick one. **/
public class ScanEditorActivity extends PageEditorActivity {

    public ViewPager2 viewPager;
    public RecyclerView pageStrip;
    public PageAdapter pageAdapter;
    public int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_scan_editor);
        pageAdapter = new PageAdapter(this, true);
        pageStrip = findViewById(R.id.recyclerView_pages);
        pageStrip.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.HORIZONTAL, false));
        pageStrip.setAdapter(pageAdapter);
        viewPager = findViewById(R.id.viewPager);
        viewPager.registerOnPageChangeCallback(new ScanPageChangeListener(this));
        viewPager.setAdapter(new PageAdapter(this, false));
        viewPager.setCurrentItem(document.pages.indexOf(page));
    }

    /** Brings the strip to the page. **/
    public static void selectPage(ScanEditorActivity activity, int position) {
        activity.pageStrip.scrollToPosition(position);
    }
}
