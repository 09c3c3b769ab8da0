/*
 * Robolectric tests for the page editor and its tools: the page pager and strip, brightness,
 * markup, OCR, the signature creator and the sign editor. Each test writes page images to disk,
 * saves a one-document library and starts an activity from it with the "node" and "node_for_edit"
 * extras. tool() and back() belong together: tool() clicks a tool button and records the started
 * intent in started, and back() delivers the tool's result through that intent. back() then
 * re-reads the page from storage, so the assertions check what was stored. The signature tests
 * collect the creator's callback argument in result.
 */
package com.ellatia.scanner.activity.editor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import app.model.Folder;
import app.model.ScanDocument;
import app.model.ScanPage;
import app.premium.ui.SignatureCreatorFragment;
import sticker.element.StickerElement;

@RunWith(RobolectricTestRunner.class)
public class PageToolsTest {

    private final ScanApp app = (ScanApp) RuntimeEnvironment.getApplication();
    /**
     * Set by the signature creator's callback in showCreator(); it stays null until the dialog
     * answers.
     */
    private Object[] result;
    /**
     * Written by tool() and read by back(), so back() must only follow a tool() call on the same
     * editor.
     */
    private Intent started;

    /** A page saved as JPEG, or without a file when image is null. **/
    private ScanPage page(String name, Bitmap image) throws Exception {
        // With a null image no file is written, so the page refers to a picture that does not
        // exist; ocrWithoutPictureSaysItFailed relies on this.
        ScanPage page = new ScanPage(app, name + ".jpg");
        if (image != null)
            try (FileOutputStream out = new FileOutputStream(page.imageFile)) {
                // JPEG is lossy, which is why colour checks later allow a tolerance, such as 4 in
                // shownRed comparisons.
                image.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        return page;
    }

    private static Bitmap filled(int width, int height, int color) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(image).drawColor(color);
        return image;
    }

    /**
     * The document is saved before launch so the editor works on a stored document; node_for_edit
     * 0 opens it on its first page.
     */
    private <T extends PageEditorActivity> T open(Class<T> type, ScanPage... pages) {
        ScanDocument doc = new ScanDocument();
        for (ScanPage page : pages)
            doc.addPage(page);
        doc.save(app, true);
        T activity = Robolectric.buildActivity(type, new Intent(app, type).putExtra("node", doc).putExtra("node_for_edit", 0)).setup().get();
        // Runs posted main-looper work so layout and page loading finish before the caller
        // asserts.
        idle();
        return activity;
    }

    /** Starts the editor's tool on its current page. **/
    @SuppressWarnings("unchecked")
    private <T extends Activity> T tool(ScanEditorActivity editor, int tool) {
        ((ViewGroup) editor.findViewById(R.id.tools)).getChildAt(tool).performClick();
        // The tool's position among R.id.tools children must match its index in
        // ScanEditorActivity.EDITORS, which this assertion checks.
        started = shadowOf(editor).getNextStartedActivity();
        assertEquals(ScanEditorActivity.EDITORS[tool].getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity((Class<T>) ScanEditorActivity.EDITORS[tool], started).setup().get();
        idle();
        return activity;
    }

    /** Leaves the tool and returns the page as the editor stored it. **/
    private ScanPage back(ScanEditorActivity editor, Activity tool) {
        // The tool is finished first so its result intent is final, and only then handed to the
        // editor as an OK result.
        tool.finish();
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, shadowOf(tool).getResultIntent());
        // Reads the page back from the first document of the root folder, where the editor stored
        // it, at the page the editor shows.
        return Folder.getRoot(app).files.get(0).getPage(editor.currentPage);
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Sends down at (x, y), a move to (toX, y) and up, all with one timestamp, which draws a
     * single horizontal line.
     */
    private static void stroke(View view, float x, float y, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Samples the red channel at the centre pixel of the bitmap the ImageView currently shows.
     */
    private static int shownRed(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return Color.red(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void pagerAndStripFollowTheChosenPage() throws Exception {
        ScanPage[] pages = new ScanPage[8];
        for (int i = 0; i < pages.length; i++)
            pages[i] = page("p" + i, filled(60, 80, Color.rgb(30 * i, 0, 0)));
        ScanEditorActivity activity = open(ScanEditorActivity.class, pages);
        // The strip's first child scrolls and its own first child holds one item per page.
        ViewGroup strip = (ViewGroup) activity.pageStrip.getChildAt(0);
        ViewGroup items = (ViewGroup) strip.getChildAt(0);
        ImageView shown = (ImageView) activity.viewPager.getChildAt(0);
        assertEquals(0, shownRed(shown), 4);

        // Choosing thumbnail 3 must update the current page, the adapter's selection and the pager
        // image, all checked below.
        items.getChildAt(3).performClick();
        idle();
        assertEquals(3, activity.currentPage);
        assertEquals(3, activity.pageAdapter.selected);
        assertEquals(90, shownRed(shown), 4);
        // The strip scrolls so that the selected thumbnail's left edge sits at the start of the
        // visible area.
        assertEquals(items.getChildAt(3).getLeft(), strip.getScrollX());
        assertEquals(app.getColor(R.color.page_selected), ((ColorDrawable) items.getChildAt(3).getBackground()).getColor());
        // Only the selected item gets the page_selected colour, and the others fall back to colour
        // 0.
        assertEquals(0, ((ColorDrawable) items.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void brightnessFromTheEditorOpensOnItsPageAndIsStored() throws Exception {
        ScanEditorActivity editor = open(ScanEditorActivity.class, page("a", filled(60, 80, Color.GRAY)), page("b", filled(60, 80, Color.GRAY)));
        // Selecting the second page before starting the tool checks that the tool opens on the
        // editor's current page, not on page 0.
        editor.viewPager.setCurrentItem(1);
        BrightnessActivity activity = tool(editor, 1);
        assertEquals(1, activity.document.pages.indexOf(activity.page));
        ((SeekBar) activity.findViewById(R.id.seekBar_value)).setProgress(80);
        // The value set on the seek bar must reach both the stored page and the editor's in-memory
        // document.
        assertEquals(80, back(editor, activity).brightnessSettings.value);
        assertEquals(80, editor.document.getPage(1).brightnessSettings.value);
    }

    @Test
    public void markupFitsPaintViewToPageAndKeepsStrokes() throws Exception {
        // The page is 200×100, an aspect ratio of 2:1.
        ScanEditorActivity editor = open(ScanEditorActivity.class, page("m", filled(200, 100, Color.WHITE)));
        MarkupActivity activity = tool(editor, 4);
        int width = activity.imageView.getWidth();
        assertEquals(width, activity.paintView.getLayoutParams().width);
        // The paint view keeps the page's 2:1 shape at the image view's width: a width of 400
        // gives a height of 200, for the layout and the bitmap alike.
        assertEquals(width / 2, activity.paintView.getLayoutParams().height);
        assertEquals(width / 2, activity.paintView.bitmap.getHeight());

        // Draws from view x 10 to 100 along y 20.
        stroke(activity.paintView, 10, 20, 100);
        Bitmap kept = back(editor, activity).bitmapSource.createBitmap();
        assertEquals(200, kept.getWidth());
        // View coordinates scale to the 200-px page by 200 / width. With width 400, view point
        // (50, 20) on the stroke maps to pixel (25, 10), which must no longer be white.
        assertTrue(Color.green(kept.getPixel(50 * 200 / width, 20 * 200 / width)) < 100);
        // View point (50, 60) is off the stroke (pixel (25, 30) for width 400) and must stay
        // white.
        assertTrue(Color.green(kept.getPixel(50 * 200 / width, 60 * 200 / width)) > 240);
    }

    @Test
    public void ocrAppendsThePrintedWords() throws Exception {
        Bitmap image = filled(900, 300, Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(90);
        // Large black text on white at baseline 180 gives the recognizer a clear line of print.
        new Canvas(image).drawText("HELLO SCANNER", 40, 180, paint);
        OCRRecognizerActivity activity = open(OCRRecognizerActivity.class, page("o", image));
        // The results are checked only once the progress bar hides.
        waitHidden(activity.progressBar);
        assertTrue(activity.textView.getText().toString().contains("HELLO SCANNER"));
    }

    @Test
    public void ocrWithoutPictureSaysItFailed() throws Exception {
        OCRRecognizerActivity activity = open(OCRRecognizerActivity.class, page("none", null));
        waitHidden(activity.progressBar);
        // With no picture file, recognition reports ocr_failed in a toast and leaves the text
        // empty.
        assertEquals(app.getString(R.string.ocr_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.textView.getText().toString());
    }

    /**
     * Polls at most 300 times with 100 ms sleeps (about 30 s), idling the main looper each time so
     * results posted back get applied. The bar must end INVISIBLE, not GONE.
     */
    private static void waitHidden(View progressBar) throws InterruptedException {
        for (int i = 0; i < 300 && progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(View.INVISIBLE, progressBar.getVisibility());
    }

    private SignatureCreatorFragment showCreator() {
        // The callback stores whatever the creator hands on, so the tests can inspect it in
        // result.
        SignatureCreatorFragment creator = new SignatureCreatorFragment(400, r -> result = r);
        // A plain Activity hosts the dialog, so these tests run apart from any editor.
        creator.show(Robolectric.buildActivity(Activity.class).setup().get().getFragmentManager(), "sign");
        idle();
        return creator;
    }

    private static void sign(View pad) {
        // An 80-px horizontal stroke through the centre of the pad.
        stroke(pad, pad.getWidth() / 2f - 40, pad.getHeight() / 2f, pad.getWidth() / 2f + 40);
    }

    @Test
    public void signatureCreatorShowsAcceptOnceSignedAndDeleteClears() {
        SignatureCreatorFragment creator = showCreator();
        // Accept is hidden until something has been drawn.
        assertEquals(View.GONE, creator.acceptButton.getVisibility());
        sign(creator.signaturePad);
        assertEquals(View.VISIBLE, creator.acceptButton.getVisibility());
        assertEquals(View.VISIBLE, creator.deleteButton.getVisibility());

        creator.deleteButton.performClick();
        assertEquals(View.GONE, creator.acceptButton.getVisibility());
        // After delete the pad is cleared, so pixel (200, 200) reads as 0, fully transparent.
        assertEquals(0, creator.signaturePad.getSignatureBitmap(false).getPixel(200, 200));
    }

    @Test
    public void signatureCreatorCancelHandsOnNothing() {
        SignatureCreatorFragment creator = showCreator();
        creator.getDialog().findViewById(R.id.btn_cancel).performClick();
        idle();
        // Cancel hands on the array {(byte) 2, null} and removes the dialog.
        assertArrayEquals(new Object[]{(byte) 2, null}, result);
        assertFalse(creator.isAdded());
    }

    @Test
    public void signatureIsPlacedOnThePageAndDragged() throws Exception {
        SignEditorActivity activity = open(SignEditorActivity.class, page("s", filled(240, 120, Color.WHITE)));
        activity.findViewById(R.id.btn_sign).performClick();
        idle();
        // The sign editor shows the creator under the tag "signature".
        SignatureCreatorFragment creator = (SignatureCreatorFragment) activity.getFragmentManager().findFragmentByTag("signature");
        sign(creator.signaturePad);
        creator.acceptButton.performClick();
        idle();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.signView.getLayoutParams();
        // The sign view takes the page's 240×120 size and is centred in the editor's view area.
        // For example, a viewWidth of 480 gives a left margin of (480 - 240) / 2 = 120.
        assertEquals(240, params.width);
        assertEquals(120, params.height);
        assertEquals((activity.viewWidth - 240) / 2, params.leftMargin);
        assertEquals((activity.viewHeight - 120) / 2, params.topMargin);
        // The sign view is placed as the first child of the element manager.
        assertSame(activity.signView, activity.elementManager.getChildAt(0));
        StickerElement element = activity.signView.element;
        assertEquals(80, element.bounds.width(), 0.01);
        // The element is 80 wide and starts at 80, centred in the 240-wide view: (240 - 80) / 2 =
        // 80.
        assertEquals(80, element.bounds.left, 0.01);
        // Placing the signature alone does not mark the page changed.
        assertFalse(activity.changed);

        // The element's centre in the element manager's coordinates: the sign view's offset plus
        // the element's centre in its own bounds.
        float x = activity.signView.getLeft() + element.bounds.centerX(), y = activity.signView.getTop() + element.bounds.centerY();
        long now = SystemClock.uptimeMillis();
        activity.elementManager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertTrue(element.flag.selected);
        // A 500-px drag to the left would put left at 80 - 500 = -420. The element is stopped at 0
        // instead, and the move marks the page changed.
        activity.elementManager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x - 500, y, 0));
        assertTrue(activity.changed);
        assertEquals(0, element.bounds.left, 0.01);
        activity.elementManager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x - 500, y, 0));
        // Lifting the finger deselects the element.
        assertFalse(element.flag.selected);

        activity.finish();
        // Finishing renders the signature into the page that the result intent's document carries.
        Bitmap signed = ((ScanDocument) shadowOf(activity).getResultIntent().getParcelableExtra("node")).getPage(0).bitmapSource.createBitmap();
        int darkest = 255;
        // Column 32 lies within the element's 0 to 80 span after the drag. Rows 50 to 69 surround
        // the page's middle height of 60, where the signature stroke lies.
        for (int row = 50; row < 70; row++)
            darkest = Math.min(darkest, Color.red(signed.getPixel(32, row)));
        assertTrue(darkest < 128);
        // Row 20 of that column, away from the stroke, stays white.
        assertTrue(Color.red(signed.getPixel(32, 20)) > 240);
    }
}
