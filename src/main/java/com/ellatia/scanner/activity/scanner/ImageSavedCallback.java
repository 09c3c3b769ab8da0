/*
 * Connects a CameraX file capture back to the scanner screen. On success the saved file's bare
 * name is added as a page; on failure a toast is shown and the screen's saving state is reset.
 * Both outcomes are posted to the UI thread, because takePhoto runs this callback on the capture
 * executor.
 */
package com.ellatia.scanner.activity.scanner;

import android.view.View;
import android.widget.Toast;

import androidx.camera.core.ImageCapture;

import com.ellatia.scanner.R;

import shared.base.util.helper.ToastHelper;

import java.io.File;

public class ImageSavedCallback implements ImageCapture.OnImageSavedCallback {
	public final ScannerActivity scanActivity;
	public final File file;
	public final String fileName;

	public ImageSavedCallback(ScannerActivity scanActivity, File file, String imageFileName) {
		this.scanActivity = scanActivity;
		this.file = file;
		this.fileName = imageFileName;
	}

	// saved: the page is added as a gallery import adds it
	@Override
	public void onImageSaved() {
		scanActivity.runOnUiThread(() -> scanActivity.addScannedPage(fileName));
	}

	@Override
	public void onError(Exception error) {
		// Cancels any toast still on screen before showing its own, then clears saving so the
		// shutter, gallery and mode controls respond again.
		scanActivity.runOnUiThread(() -> {
			if (scanActivity.toast != null) {
				scanActivity.toast.cancel();
			}
			scanActivity.toast = ToastHelper.makeToast(scanActivity, R.string.camera_save_img_error, Toast.LENGTH_SHORT);
			scanActivity.toast.show();
			scanActivity.savingProgress.setVisibility(View.INVISIBLE);
			scanActivity.saving = false;
		});
	}
}
