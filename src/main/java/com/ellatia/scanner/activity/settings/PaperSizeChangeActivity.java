/*
 * Shows the paper sizes as a vertical RecyclerView filled by a PaperSizeAdapter, which is built
 * from the application object. The activity registers itself as the adapter's listener, so a tap
 * on a size is reported back to this screen.
 */
package com.ellatia.scanner.activity.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;

import app.ui.settings.papersize.PaperSizeAdapter;

/** The paper size screen: a tapped size is kept in the settings and the screen closes with RESULT_OK. **/
public class PaperSizeChangeActivity extends AppCompatActivity implements PaperSizeAdapter.OnSizeSelectedListener {

    public PaperSizeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_size_change);
        setTitle(R.string.paper_size_screen);

        // The listener is assigned before the adapter is attached to the list, so it is already in
        // place when rows can first be tapped.
        adapter = new PaperSizeAdapter((ScanApp) getApplication());
        adapter.listener = this;
        RecyclerView list = findViewById(R.id.recyclerView_paper_sizes);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);
    }
}
