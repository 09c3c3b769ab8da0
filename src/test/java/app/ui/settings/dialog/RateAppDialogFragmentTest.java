/*
 * Robolectric tests for the rate-app dialog, each building MainActivity through one shared
 * controller. show() adds the dialog under the tag "rate", and both helpers drain the main looper
 * so that showing and clicks have taken effect before any assertion. One test recreates the
 * activity and fetches the restored fragment by tag. The submit tests check that submit turns on
 * once a rating is set, that submitting writes "rated_app" to "scn_prefs", that a view intent is
 * started for a store or web URI, and that the dialog is gone afterwards.
 */
package app.ui.settings.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.RatingBar;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;
import com.ellatia.scanner.activity.fm.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RateAppDialogFragmentTest {

    private final ScanApp app = (ScanApp) RuntimeEnvironment.getApplication();
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    /**
     * Not final, so notNowClosesAfterRecreation can replace it with the fragment that the
     * recreated activity restored.
     */
    private RateAppDialogFragment dialog = new RateAppDialogFragment(app);

    private void show() {
        dialog.show(activity.getFragmentManager(), "rate");
        // Showing commits a fragment transaction that runs on the main looper; without idle() the
        // dialog's view would not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // Needs show() first, since getView() is null until the dialog's view has been created.
        dialog.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notNowClosesAfterRecreation() {
        show();
        controller.recreate();
        // After recreate() the old instance is detached, so the click must go to the fragment
        // found again by its tag.
        dialog = (RateAppDialogFragment) controller.get().getFragmentManager().findFragmentByTag("rate");
        click(R.id.btn_not_now);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void submitAfterRatingMarksRatedAndOpensStore() {
        show();
        RatingBar bar = dialog.getView().findViewById(R.id.ratingBar);
        assertFalse(dialog.getView().findViewById(R.id.btn_submit).isEnabled());
        // Any nonzero rating turns submit on; 3.5 is just a sample value.
        bar.setRating(3.5f);
        assertTrue(dialog.getView().findViewById(R.id.btn_submit).isEnabled());

        click(R.id.btn_submit);
        assertTrue(app.getSharedPreferences("scn_prefs", 0).getBoolean("rated_app", false));
        // Activity resolution is not checked here, so the first started intent carries the store
        // URI.
        assertEquals(Uri.parse("market://details?id=com.ellatia.scanner"), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void submitOpensWebPageWithoutStoreApp() {
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.ellatia.scanner");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        // Only the web URI gets a handler, and checkActivities(true) makes starts resolve against
        // it, so the store URI has no handler and the dialog has to fall back to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(app).checkActivities(true);
        show();

        // No rating is set; performClick runs the click listener even while the button is
        // disabled.
        click(R.id.btn_submit);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(dialog.isAdded());
    }
}
