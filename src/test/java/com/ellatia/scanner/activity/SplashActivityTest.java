/*
 * Tests the start-up routing of SplashActivity and the passcode screen. With no passcode, the
 * splash deletes the cached jpg and pdf files, keeps the text file, initialises ads, starts
 * MainActivity with "app_launch_sub_state" 1 and finishes. With a passcode set, it starts
 * AppLockActivity for a result with request code 16 and waits: RESULT_OK leads on to MainActivity,
 * and cancelling finishes without starting anything. The Lock subclass records finishAffinity
 * calls, so a timeout that closes the app can be told apart from one that only finishes the
 * screen.
 */
package com.ellatia.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;
import com.ellatia.scanner.activity.fm.MainActivity;
import com.ellatia.scanner.activity.settings.AppLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ui.settings.AppLockTimeoutTask;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final ScanApp app = (ScanApp) RuntimeEnvironment.getApplication();

    @Test
    public void opensMainAfterClearingCacheAndStartingAds() throws Exception {
        File jpg = new File(app.getCacheDir(), "doc-1.jpg");
        File pdf = new File(app.getCacheDir(), "doc.pdf");
        File other = new File(app.getCacheDir(), "keep.txt");
        // The files exist before the splash is created, so its clean-up during create() can be
        // observed.
        assertTrue(jpg.createNewFile() && pdf.createNewFile() && other.createNewFile());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();

        assertFalse(jpg.exists());
        assertFalse(pdf.exists());
        // The jpg and pdf files are deleted; the txt file is kept.
        assertTrue(other.exists());
        assertTrue(com.google.android.gms.internal.ads.MobileAdsSettingManager.getInstance().initialized);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("app_launch_sub_state", 0));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void appLockGuardsMain() throws Exception {
        // Setting a passcode through the settings makes the splash route through the lock screen.
        app.settings.setPasscode("1234");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.IntentForResult lock = shadow.getNextStartedActivityForResult();
        assertEquals(AppLockActivity.class.getName(), lock.intent.getComponent().getClassName());
        assertEquals(16, lock.requestCode);
        // Waits for the lock screen's result instead of finishing.
        assertFalse(splash.isFinishing());

        shadow.receiveResult(lock.intent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Clears the started activities recorded for the first splash, so the second splash's
        // intent is the next one read.
        shadowOf(app).clearNextStartedActivities();
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).create().get();
        Intent lockIntent = shadowOf(refused).getNextStartedActivity();
        shadowOf(refused).receiveResult(lockIntent, Activity.RESULT_CANCELED, null);
        // A cancelled lock starts nothing and closes the splash.
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertTrue(refused.isFinishing());
    }

    @Test
    public void lockScreenChecksPasscodeAndTimesOut() throws Exception {
        app.settings.setPasscode("1234");
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        EditText passcode = lock.findViewById(R.id.editText_passcode);

        // An empty code and a wrong code both keep the screen open and show the wrong-passcode
        // toast.
        for (String wrong : new String[]{"", "4321"}) {
            passcode.setText(wrong);
            lock.findViewById(R.id.btn_unlock).performClick();
            assertFalse(lock.isFinishing());
            assertEquals(app.getString(R.string.app_lock_wrong_passcode), ShadowToast.getTextOfLatestToast());
        }

        passcode.setText("1234");
        lock.findViewById(R.id.btn_unlock).performClick();
        // The right code ends the lock screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(lock.isFinishing());

        Lock idle = Robolectric.buildActivity(Lock.class).setup().get();
        // Runs the timeout task directly instead of waiting for it to fire.
        new AppLockTimeoutTask(idle).run();
        assertTrue(idle.isFinishing());
        // Without the extra, the timeout only finishes the lock screen.
        assertFalse(idle.closedApp);

        // on return from the background, leaving it locked closes the app
        Lock onReturn = Robolectric.buildActivity(Lock.class, new Intent(app, Lock.class).putExtra(Intent.EXTRA_INITIAL_INTENTS, 1)).setup().get();
        new AppLockTimeoutTask(onReturn).run();
        // With EXTRA_INITIAL_INTENTS set to 1, the timeout calls finishAffinity.
        assertTrue(onReturn.closedApp);
    }

    /** Tells finishAffinity from finish, which the host does not. **/
    public static class Lock extends AppLockActivity {
        /**
         * Set only by the override below, so it stays false when a plain finish() runs.
         */
        boolean closedApp;

        @Override
        public void finishAffinity() {
            closedApp = true;
            super.finishAffinity();
        }
    }
}
