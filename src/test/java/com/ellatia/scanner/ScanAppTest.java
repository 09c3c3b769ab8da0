/*
 * Checks how ScanApp turns the "scn_prefs" preferences into its settings. The first test inspects
 * what the application's own start-up left behind: the scans folder, default preference values and
 * the root folder node. The other tests write preferences, set app.settings to null and call
 * loadSettings() again. That sequence is needed because the runner has already started the
 * application before each test.
 */
package com.ellatia.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.model.paper.PaperSize;

@RunWith(RobolectricTestRunner.class)
public class ScanAppTest {

    private final ScanApp app = (ScanApp) RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchWritesDefaultsAndBuildsRoot() {
        assertTrue(new File(app.getFilesDir(), "scans").isDirectory());
        SharedPreferences sp = app.getSharedPreferences("scn_prefs", 0);
        // Each fallback is the opposite of the expected value, so a key that was never written
        // fails the assertion.
        assertFalse(sp.getBoolean("app_premium", true));
        assertEquals(PaperSize.Format.a3.code, sp.getInt("paper_size", -1));
        assertTrue(sp.getBoolean("first_launch", false));
        assertFalse(sp.getBoolean("rated_app", true));
        assertFalse(sp.getBoolean("app_lock", true));
        assertEquals("", sp.getString("sub_type", null));
        assertFalse(app.settings.isAppLockEnabled());
        assertFalse(app.shouldShowAppLock);
        assertEquals(app.getString(R.string.root_folder_name), app.rootNode.item.name);
    }

    @Test
    public void laterLaunchReadsStoredValues() {
        app.getSharedPreferences("scn_prefs", 0).edit()
                .putBoolean("app_premium", true)
                .putInt("paper_size", PaperSize.Format.letter.code)
                .putBoolean("app_lock", true)
                .putString("cipher_data", Base64.encodeToString(new byte[]{1, 2}, Base64.DEFAULT))
                .putString("key_salt", Base64.encodeToString(new byte[]{3}, Base64.DEFAULT))
                .putString("sub_type", "com.ellatia.scanner.month")
                .commit();
        // Cleared before reloading, so the assertions below read what loadSettings() builds from
        // the values just committed.
        app.settings = null;
        app.loadSettings();

        assertTrue(app.settings.isPremium());
        assertTrue(app.settings.isAppLockEnabled());
        assertTrue(app.shouldShowAppLock);
        assertEquals(PaperSize.Format.letter, app.settings.paperSize.getFormat());
        assertEquals("com.ellatia.scanner.month", app.settings.productId);
    }

    @Test
    public void appLockWithoutStoredPasscodeStaysOff() {
        app.getSharedPreferences("scn_prefs", 0).edit().putBoolean("app_lock", true).commit();
        app.settings = null;
        app.loadSettings();

        assertFalse(app.settings.isAppLockEnabled());
        // The stored "app_lock" flag is rewritten to false as well, not just the in-memory
        // setting.
        assertFalse(app.getSharedPreferences("scn_prefs", 0).getBoolean("app_lock", true));
    }

    @Test
    public void unknownPaperSizeFallsBackToDefault() {
        // 99 is a code the test treats as unknown; loadSettings() falls back to
        // PaperSize.defaultFormat.
        app.getSharedPreferences("scn_prefs", 0).edit().putInt("paper_size", 99).commit();
        app.settings = null;
        app.loadSettings();

        assertEquals(PaperSize.defaultFormat, app.settings.paperSize.getFormat());
    }
}
