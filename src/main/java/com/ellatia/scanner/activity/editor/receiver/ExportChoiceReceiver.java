package com.ellatia.scanner.activity.editor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellatia.scanner.ScanApp;

/** Gets the share target picked in the export chooser and counts the exported items. **/
public class ExportChoiceReceiver extends BroadcastReceiver {

    /**
     * A missing "export_count" adds 0; MainActivity resets actionCount to 0 whenever it shows the
     * rating dialog.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ((ScanApp) context.getApplicationContext()).actionCount += intent.getIntExtra("export_count", 0);
    }
}
