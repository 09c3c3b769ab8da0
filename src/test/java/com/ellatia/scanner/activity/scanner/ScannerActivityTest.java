/*
 * Robolectric tests for ScannerActivity with a test camera. Tests set camera.picture to the image
 * a capture saves and pass frames to camera.show() to drive document detection. controller()
 * grants permissions, adds an accelerometer and starts the activity from launch, which is null
 * unless a test sets it. Capture saves in the background, and tests poll saving through waitFor().
 * miniEditor() opens the mini editor from the page counter and records its intent in open, and the
 * test returns the editor's result to the scanner through that intent.
 */
package com.ellatia.scanner.activity.scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.hardware.*;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.*;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;
import com.ellatia.scanner.activity.settings.AppLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.model.Folder;
import app.model.ScanDocument;
import app.model.ScanPage;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    private final ScanApp app = (ScanApp) RuntimeEnvironment.getApplication();
    /**
     * launch is used by controller() and changed between rounds in
     * miniEditorStoresScanInFolderThenAddsToIt. open is set by miniEditor() and is needed to
     * deliver its result.
     */
    private Intent launch, open;

    private ActivityController<ScannerActivity> controller() {
        // Granting both permissions lets the activity bind the camera instead of asking. The
        // accelerometer gives it a sensor to listen to.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class, launch).setup();
        idle(0);
        return controller;
    }

    /** A scanner whose camera sees a blank picture, with pages of it. **/
    private ScannerActivity start(int pages) throws Exception {
        ScannerActivity activity = controller().get();
        // Share 0 makes the quadrilateral zero-sized, so every capture saves a plain dark picture
        // with nothing to detect.
        activity.camera.picture = picture(0);
        for (int i = 0; i < pages; i++) {
            activity.captureButton.performClick();
            // Each capture must finish saving before the next click, or the click is refused while
            // saving.
            waitFor(() -> !activity.saving);
        }
        return activity;
    }

    private static void idle(long millis) {
        // idleFor advances the looper clock by millis, so delayed messages such as the
        // auto-capture delay can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls at most 500 times with 10 ms sleeps (about 5 s), idling the main looper each time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A light quadrilateral covering about share of a dark picture. **/
    private static Bitmap picture(double share) {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.DKGRAY);
        // Half-sizes scale with sqrt(share), so the area scales with share. For share 0.4, w ≈
        // 94.9 and h ≈ 126.5, roughly 190×253 of the 300×400 frame, or about 40%.
        float w = (float) (150 * Math.sqrt(share)), h = (float) (200 * Math.sqrt(share));
        Path quad = new Path();
        // Corners are moved by up to 10 px so the shape is a tilted quadrilateral rather than an
        // axis-aligned rectangle.
        quad.moveTo(150 - w, 200 - h);
        quad.lineTo(150 + w, 210 - h);
        quad.lineTo(140 + w, 200 + h);
        quad.lineTo(155 - w, 195 + h);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        new Canvas(bitmap).drawPath(quad, paint);
        return bitmap;
    }

    private void assertText(int expected, CharSequence actual) {
        assertEquals(app.getString(expected), actual.toString());
    }

    @Test
    public void bindsCameraOnFirstLayoutOrAsksForPermission() throws Exception {
        // Built without controller(), so nothing is granted and the activity requests permissions
        // with code 160.
        ScannerActivity denied = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        idle(0);
        assertEquals(160, shadowOf(denied).getLastRequestedPermission().requestCode);
        // Denying both permissions (-1 each) disables capture and shows camera_no_access_error.
        denied.onRequestPermissionsResult(160, denied.requiredPermissions, new int[]{-1, -1});
        assertFalse(denied.captureButton.isEnabled());
        assertText(R.string.camera_no_access_error, ShadowToast.getTextOfLatestToast());

        // Once permissions are granted, the camera is bound with 3 use cases.
        assertEquals(3, start(0).camera.getUseCases().size());
    }

    @Test
    public void captureButtonAddsPagesAndBlocksWhileSaving() throws Exception {
        ScannerActivity activity = start(0);
        activity.captureButton.performClick();
        // While the first capture is still saving, capture, manual mode, photo pick and close all
        // refuse with the in-progress toast.
        for (View view : new View[]{activity.captureButton, activity.findViewById(R.id.layout_manual_mode), activity.pickPhotoButton, activity.closeButton}) {
            view.performClick();
            assertText(R.string.camera_save_img_in_progress_error, ShadowToast.getTextOfLatestToast());
        }
        waitFor(() -> !activity.saving);
        assertEquals("1", activity.pagesCountText.getText().toString());
        // Captured pages are stored as numeric names under files/scans.
        assertTrue(activity.scanNode.getPage(0).imageFile.getPath().matches(".*/files/scans/\\d+\\.jpg"));

        activity.captureButton.performClick();
        waitFor(() -> !activity.saving);
        assertEquals("2", activity.pagesCountText.getText().toString());

        // With no picture the save fails, shows camera_save_img_error and adds no page.
        activity.camera.picture = null;
        activity.captureButton.performClick();
        waitFor(() -> !activity.saving);
        assertText(R.string.camera_save_img_error, ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.scanNode.getPageCount());
    }

    @Test
    public void autoModeCapturesDetectedDocument() throws Exception {
        ScannerActivity activity = start(0);
        // The view finder is laid out at three times its width and height before detection runs.
        activity.viewFinder.layout(0, 0, 3 * activity.viewFinder.getWidth(), 3 * activity.viewFinder.getHeight());
        activity.camera.show(picture(0.4));
        idle(0);
        // A 40% quadrilateral is detected: an outline is drawn and the corners come out in order.
        assertNotNull(activity.overlayView.documentPath);
        assertTrue(activity.topLeft.x < activity.topRight.x && activity.topRight.y < activity.bottomRight.y);
        // After 750 ms of a held detection, auto mode captures one page by itself.
        idle(750);
        waitFor(() -> activity.scanNode.getPageCount() == 1);
    }

    @Test
    public void detectionHintsAndModes() throws Exception {
        ScannerActivity activity = start(0);
        activity.camera.show(picture(0.12));
        idle(0);
        // A 12% quadrilateral gives the move-closer hint, while an empty frame gives the
        // awaiting-document hint.
        assertText(R.string.camera_move_closer, activity.scanHintText.getText());
        activity.camera.show(picture(0));
        idle(0);
        assertText(R.string.camera_awaiting_document, activity.scanHintText.getText());

        activity.findViewById(R.id.layout_manual_mode).performClick();
        activity.camera.show(picture(0.4));
        idle(1000);
        // Manual mode still detects corners.
        assertNotNull(activity.topLeft);

        // After the method button is toggled, frames produce no outline or corners and nothing is
        // captured.
        activity.scanMethodButton.performClick();
        activity.topLeft = null;
        activity.camera.show(picture(0.4));
        idle(0);
        assertNull(activity.overlayView.documentPath);
        assertNull(activity.topLeft);
        assertEquals(0, activity.scanNode.getPageCount());
    }

    @Test
    public void galleryPhotoBecomesUprightPage() throws Exception {
        ScannerActivity activity = start(0);
        // A 40×20 picture is placed in the cache for the Photos provider to serve.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "pick.jpg"))) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers Photos under the authority "photos" for the content URIs below.
        Robolectric.setupContentProvider(Photos.class, "photos");
        activity.pickPhotoButton.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // A result with no data URI starts no save.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()); // no picture
        assertFalse(activity.saving);
        // none.jpg is missing from the cache, so opening fails. Saving never starts and the
        // progress indicator stays invisible.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/none.jpg")));
        assertFalse(activity.saving);
        assertEquals(View.INVISIBLE, activity.savingProgress.getVisibility());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/pick.jpg")));

        ScanPage page = activity.scanNode.getPage(0);
        Bitmap stored = page.loadBitmap(false);
        // The provider reports orientation 90, so the 40×20 picture is stored turned upright as
        // 20×40.
        assertEquals("20x40", stored.getWidth() + "x" + stored.getHeight());
        // Photos from the gallery are stored with brightness and contrast at 50.
        assertEquals(50, page.brightnessSettings.value);
        assertEquals(50, page.contrastSettings.value);
    }

    @Test
    public void controls() {
        ActivityController<ScannerActivity> controller = controller();
        ScannerActivity activity = controller.get();
        activity.findViewById(R.id.layout_manual_mode).performClick();
        // Selecting manual mode turns its label white, greys the auto label and hides the auto
        // selector.
        assertEquals(Color.WHITE, activity.manualModeText.getCurrentTextColor());
        assertEquals(app.getColor(R.color.color_toolbar_tab_inactive), activity.autoModeText.getCurrentTextColor());
        assertEquals(View.INVISIBLE, activity.autoModeSelector.getVisibility());

        // The method button toggles the grid frame and its icon; pressing it twice restores the
        // frame's visibility.
        activity.scanMethodButton.performClick();
        assertEquals(View.VISIBLE, activity.cameraFrame3.getVisibility());
        assertEquals(app.getDrawable(R.drawable.ic_camera_grid).getConstantState(), activity.scanMethodButton.getDrawable().getConstantState());
        activity.scanMethodButton.performClick();
        assertEquals(View.INVISIBLE, activity.cameraFrame3.getVisibility());

        activity.torchButton.performClick();
        // The torch button switches the camera control's torch and its icon.
        assertTrue(activity.camera.control.torch);
        assertEquals(app.getDrawable(R.drawable.ic_torch_on).getConstantState(), activity.torchButton.getDrawable().getConstantState());

        activity.viewFinder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        assertEquals(View.VISIBLE, activity.focusView.getVisibility());
        // A tap shows the focus marker and sends a focus point normalised by the view's width: x
        // 100 on a 500-px view gives 0.2.
        assertEquals(100f / activity.viewFinder.getWidth(), activity.camera.control.focus.points.get(0).x, 1e-6);

        controller.pause().stop();
        // Stopping turns the torch off, and destroying removes every sensor listener.
        assertFalse(activity.camera.control.torch);
        controller.destroy();
        assertTrue(shadowOf(app.getSystemService(SensorManager.class)).getListeners().isEmpty());
    }

    /** Opens the mini editor on the scanner's pages and takes the button of the page's row. **/
    private ScanMiniEditorActivity miniEditor(ScannerActivity activity, int page, int button) {
        // The page counter card opens the mini editor, and its intent is kept in open for
        // delivering the result.
        activity.pagesCountCard.performClick();
        open = shadowOf(activity).getNextStartedActivity();
        ScanMiniEditorActivity editor = Robolectric.buildActivity(ScanMiniEditorActivity.class, open).setup().get();
        ((ViewGroup) editor.pageList.getChildAt(page)).getChildAt(button).performClick();
        return editor;
    }

    @Test
    public void miniEditorRemovesPages() throws Exception {
        ScannerActivity activity = start(2);
        // Button 1 in row 0 removes that page. Returning shows a count of 1 and leaves the scanner
        // open.
        ScanMiniEditorActivity editor = miniEditor(activity, 0, 1);
        editor.onBackPressed();
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("1", activity.pagesCountText.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void miniEditorStoresScanInFolderThenAddsToIt() throws Exception {
        Folder folder = new Folder();
        folder.name = "Bills";
        app.rootNode.addChild(app, folder);
        // The first round saves a new document into the folder named by node_save_dst.
        launch = new Intent(app, ScannerActivity.class).putExtra("node_save_dst", (int) folder.id);
        for (int pages = 2; pages <= 4; pages += 2) {
            ScannerActivity activity = start(2);
            ScanMiniEditorActivity editor = miniEditor(activity, 1, 0);
            shadowOf(activity).receiveResult(open, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
            assertTrue(activity.isFinishing());
            Intent result = shadowOf(activity).getResultIntent();
            // node_for_edit is the tapped row's index in the stored document. Round one has 2
            // pages, so row 1 gives 1. Round two adds 2 pages to the 2 already stored, so row 1 of
            // the new pages gives 3.
            assertEquals(pages - 1, result.getIntExtra("node_for_edit", -1));
            ScanDocument stored = app.scanStorage.loadFolder(folder.id).files.get(0);
            assertEquals(pages, stored.getPageCount());
            // The next round adds to the stored document through node_for_add instead of creating
            // a new one.
            launch = new Intent(app, ScannerActivity.class).putExtra("node_for_add", (int) stored.id);
        }
    }

    @Test
    public void lockOnReturnButNotFromPicker() {
        // With settings flag 1 set, the scanner is expected to start the lock screen when it
        // returns.
        app.settings.flags.set(1, true);
        ActivityController<ScannerActivity> controller = controller();
        // Returning after a stop and restart starts AppLockActivity.
        controller.pause().resume().pause().stop().restart().resume();
        assertEquals(AppLockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Starting the photo picker first means the following stop and restart start no lock
        // screen.
        controller.get().pickPhotoButton.performClick();
        shadowOf(app).clearNextStartedActivities();
        controller.pause().stop().restart().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backDeletesCapturedPagesAfterConfirming() throws Exception {
        ScannerActivity activity = start(1);
        File image = activity.scanNode.getPage(0).imageFile;
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(image.exists());
        assertTrue(activity.isFinishing());

        ScannerActivity empty = start(0);
        // With no pages, back finishes at once without a dialog.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }

    /** Serves the cache file named by the URI, with MediaStore orientation 90. **/
    public static class Photos extends ContentProvider {
        public boolean onCreate() { return true; }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Serves the cache file named by the URI's last segment; a missing file throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Every query returns one row holding 90, whatever the URI or the columns requested.
            cursor.addRow(new Object[]{90});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }
}
