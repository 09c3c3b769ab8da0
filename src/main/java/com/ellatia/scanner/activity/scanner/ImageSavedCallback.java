package com.ellatia.scanner.activity.scanner;

import b.e.b.c2;

import java.io.File;

/**
 * Carries the activity, the output file and its bare name from takePhoto into the save result.
 */
public class ImageSavedCallback implements c2.m {
	public final ScannerActivity scanActivity;
	public final File file;
	public final String fileName;

	public ImageSavedCallback(ScannerActivity scanActivity, File file, String imageFileName) {
		this.scanActivity = scanActivity;
		this.file = file;
		this.fileName = imageFileName;
	}

}
