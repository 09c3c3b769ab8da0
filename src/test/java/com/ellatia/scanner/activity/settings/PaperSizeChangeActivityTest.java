/*
 * Checks the paper size screen under Robolectric. With letter as the current setting, it expects
 * one row per PaperSize.Format, in declaration order, and each row shows its title and its
 * dimensions. The selector mark must be visible only on letter and invisible on every other row.
 * Tapping the second row must finish the activity with RESULT_OK, and saving the app's settings
 * must then store A4's code under "paper_size" in "scn_prefs".
 */
package com.ellatia.scanner.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.paper.PaperSize;

@RunWith(RobolectricTestRunner.class)
public class PaperSizeChangeActivityTest {

    private final ScanApp app = (ScanApp) RuntimeEnvironment.getApplication();

    @Test
    public void listsSizesAndKeepsTappedOne() {
        // This is set before the activity is built, so its rows are drawn with letter marked.
        app.settings.paperSize = new PaperSize(PaperSize.Format.letter);
        PaperSizeChangeActivity activity = Robolectric.buildActivity(PaperSizeChangeActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.recyclerView_paper_sizes);
        ViewGroup rows = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);

        PaperSize.Format[] formats = PaperSize.Format.values();
        assertEquals(formats.length, rows.getChildCount());
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < formats.length; i++) {
            View row = rows.getChildAt(i);
            titles.append(((TextView) row.findViewById(R.id.textView_paper_size_title)).getText()).append(',');
            assertEquals(formats[i].getDimensions(), ((TextView) row.findViewById(R.id.textView_paper_size)).getText().toString());
            assertEquals(formats[i] == PaperSize.Format.letter ? View.VISIBLE : View.INVISIBLE,
                    row.findViewById(R.id.imgView_selector).getVisibility());
        }
        assertEquals("A3,A4,A5,Letter,Legal,", titles.toString());

        // Index 1 is A4 in the title order checked above.
        rows.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        app.settings.save(app);
        // The -1 fallback makes a missing key fail instead of matching.
        assertEquals(PaperSize.Format.a4.code, app.getSharedPreferences("scn_prefs", 0).getInt("paper_size", -1));
    }
}
