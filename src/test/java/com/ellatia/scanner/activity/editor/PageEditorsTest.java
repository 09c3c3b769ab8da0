/*
 * Tests the page editors on a document with one generated page. document() writes a 120×60 JPEG to
 * scans/1.jpg and wraps it in a ScanDocument. open() passes the document with page index 0, builds
 * the editor and drains the looper. shown() reads the bitmap on the editor's image view, and red()
 * samples the red channel on its middle row. Background task parts run inside execute() while
 * their results still wait for the looper, so each action is followed by idle(). After finish(),
 * edits are read back from the result intent's "node" extra.
 */
package com.ellatia.scanner.activity.editor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import app.model.ScanDocument;
import app.model.ScanPage;

@RunWith(RobolectricTestRunner.class)
public class PageEditorsTest {

    private final ScanApp app = (ScanApp) RuntimeEnvironment.getApplication();

    @Before
    public void runTasksAtOnce() {
        // the tasks' background part runs inside execute(); their result still waits for the looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A document whose one page is a 120×60 JPEG, left half one colour and right half the other. **/
    private ScanDocument document(int left, int right) throws Exception {
        Bitmap image = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(left);
        // The clip limits the second fill to the right half, x from 60 to 120.
        canvas.clipRect(60, 0, 120, 60);
        canvas.drawColor(right);
        // The file name matches the "1.jpg" page name given to ScanPage below.
        File file = new File(app.getFilesDir(), "scans/1.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ScanDocument doc = new ScanDocument();
        doc.addPage(new ScanPage(app, "1.jpg"));
        return doc;
    }

    private <T extends PageEditorActivity> T open(Class<T> type, ScanDocument doc) {
        Intent intent = new Intent(app, type).putExtra("node", doc).putExtra("node_for_edit", 0);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static Bitmap shown(PageEditorActivity activity) {
        return ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
    }

    private static int red(Bitmap bitmap, int x) {
        // Samples the middle row, y = 30 for a 60-pixel-high image.
        return Color.red(bitmap.getPixel(x, bitmap.getHeight() / 2));
    }

    @Test
    public void rotateTurnsExifOrientationAndImage() throws Exception {
        AdjustmentsActivity activity = open(AdjustmentsActivity.class, document(Color.RED, Color.BLUE));
        assertEquals(120, shown(activity).getWidth());
        assertEquals(60, shown(activity).getHeight());

        // EXIF orientation codes: 6 is a 90° clockwise turn, 3 is 180°, 8 is 270° and 1 is normal.
        // Four taps bring the page back to its start.
        int[] expected = {6, 3, 8, 1};
        for (int orientation : expected) {
            activity.findViewById(R.id.btn_rotate).performClick();
            // The second tap arrives while the first rotation is still busy, so each round
            // advances exactly one step.
            activity.findViewById(R.id.btn_rotate).performClick(); // ignored while rotating
            assertTrue(activity.rotating);
            shadowOf(getMainLooper()).idle();
            assertFalse(activity.rotating);
            assertEquals(orientation, activity.page.orientationInfo.orientation);
            assertEquals(orientation, new ExifInterface(activity.page.imageFile.getPath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
            // 6 and 8 are quarter turns, so width and height swap and 120×60 becomes 60×120.
            boolean sideways = orientation == 6 || orientation == 8;
            assertEquals(sideways ? 60 : 120, shown(activity).getWidth());
            assertEquals(sideways ? 120 : 60, shown(activity).getHeight());
        }
        // turned once: red, the left half, is now on top
        activity.findViewById(R.id.btn_rotate).performClick();
        shadowOf(getMainLooper()).idle();
        Bitmap turned = shown(activity);
        // After one clockwise turn the left column becomes the top row, so (30, 20) lies in the
        // red top half and (30, 100) in the blue bottom half of the 60×120 image.
        assertTrue(Color.red(turned.getPixel(30, 20)) > 200);
        assertTrue(Color.blue(turned.getPixel(30, 100)) > 200);
    }

    @Test
    @Config(qualifiers = "w240dp") // a strip wider than the screen
    public void filterStripShowsEachFilterAndAppliesTheChosenOne() throws Exception {
        AdjustmentsActivity activity = open(AdjustmentsActivity.class, document(Color.rgb(200, 40, 40), Color.WHITE));
        ViewGroup strip = (ViewGroup) activity.thumbnailList.getChildAt(0);
        ViewGroup items = (ViewGroup) strip.getChildAt(0);
        assertEquals(3, items.getChildCount());
        // The strip starts scrolled by half the first item's width.
        assertEquals(items.getChildAt(0).getWidth() / 2, strip.getScrollX());

        items.getChildAt(1).performClick();
        // The second item sets filter value 2, which renders grey, so red and green differ by at
        // most 2.
        assertEquals(2, activity.page.filter.value);
        int grey = shown(activity).getPixel(10, 30);
        assertEquals(Color.red(grey), Color.green(grey), 2);

        items.getChildAt(2).performClick();
        // The third item sets value 3, which maps the dark-red half to red 0 and the white half to
        // 255.
        assertEquals(3, activity.page.filter.value);
        assertEquals(0, red(shown(activity), 10));
        assertEquals(255, red(shown(activity), 100));

        activity.finish();
        // finish() puts the edited document in the result intent with RESULT_OK.
        ScanDocument result = shadowOf(activity).getResultIntent().getParcelableExtra("node");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, result.getPage(0).filter.value);
    }

    @Test
    public void brightnessSeekBarRendersBrighterPreview() throws Exception {
        BrightnessActivity activity = open(BrightnessActivity.class, document(Color.GRAY, Color.GRAY));
        SeekBar seekBar = activity.findViewById(R.id.seekBar_value);
        // Progress 50 is the starting value, shown as "50 %".
        assertEquals(50, seekBar.getProgress());
        assertEquals("50 %", activity.valueLabel.getText().toString());
        int neutral = red(shown(activity), 60);

        seekBar.setProgress(80);
        shadowOf(getMainLooper()).idle();
        assertEquals("80 %", activity.valueLabel.getText().toString());
        int bright = red(shown(activity), 60);

        seekBar.setProgress(20);
        // The change to 30 is dropped because 20 is still rendering. The stop-tracking callback
        // then renders 30, so the expected order is 80 brighter than 50, 50 brighter than 30, and
        // 30 brighter than 20.
        seekBar.setProgress(30); // skipped: the render of 20 is still busy
        shadowOf(getMainLooper()).idle();
        int dark = red(shown(activity), 60);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(getMainLooper()).idle();
        int stopped = red(shown(activity), 60);
        assertTrue(bright > neutral && neutral > stopped && stopped > dark);

        activity.finish();
        ScanDocument result = shadowOf(activity).getResultIntent().getParcelableExtra("node");
        // The saved value is the last progress, 30, not the 20 that was rendered first.
        assertEquals(30, result.getPage(0).brightnessSettings.value);
    }

    @Test
    public void contrastSeekBarSpreadsTones() throws Exception {
        ContrastActivity activity = open(ContrastActivity.class, document(Color.rgb(100, 100, 100), Color.rgb(156, 156, 156)));
        SeekBar seekBar = activity.findViewById(R.id.seekBar_value);
        seekBar.setProgress(90);
        shadowOf(getMainLooper()).idle();
        assertEquals("90 %", activity.valueLabel.getText().toString());
        // The halves start 156 − 100 = 56 apart; contrast 90 widens that gap and contrast 10
        // narrows it.
        int high = red(shown(activity), 100) - red(shown(activity), 10);
        seekBar.setProgress(10);
        shadowOf(getMainLooper()).idle();
        int low = red(shown(activity), 100) - red(shown(activity), 10);
        assertTrue(high > 56 && 56 > low);
        assertEquals(10, activity.processor.contrastSettings.value);
    }

    @Test
    public void cropFrameCornerDraggedInKeepsThatPart() throws Exception {
        CropActivity activity = open(CropActivity.class, document(Color.RED, Color.BLUE));
        assertEquals(120, shown(activity).getWidth());
        // With these arguments, render gives the page at its full 120-pixel width.
        assertEquals(120, activity.page.render(true, true, true, true, 500, 500, true).getWidth());

        float[] corner = {60, 60}; // dragged from the bottom right to the bottom middle
        // The image-pixel point is mapped through the image matrix, so the touch lands on the
        // image's bottom middle whatever the view's scaling.
        activity.imageView.getImageMatrix().mapPoints(corner);
        activity.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, corner[0], corner[1], 0));
        assertEquals(Color.BLUE, shown(activity).getPixel(59, 30));
        activity.finish();
        Bitmap kept = ((ScanDocument) shadowOf(activity).getResultIntent().getParcelableExtra("node")).getPage(0)
                .render(true, true, true, true, 500, 500, true);
        // The kept crop is the left half of the page, 60×60, and x = 55 lies inside its red area.
        assertEquals("60x60", kept.getWidth() + "x" + kept.getHeight());
        assertTrue(red(kept, 55) > 240);
    }
}
