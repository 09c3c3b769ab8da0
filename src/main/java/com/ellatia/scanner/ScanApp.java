/*
 * Holds process-wide state for the app: the folder tree root, the loaded settings, the scan
 * storage and the counters that gate rating prompts and ads. onCreate builds these in a fixed
 * order: lifecycle tracker, storage, settings, native library, then folder tree. Each init method
 * can be called again later by activities whenever its field is still null. The inner tracker
 * counts resumed activities, which lets isInBackground and the app-lock flag tell when no activity
 * is in front.
 */
package com.ellatia.scanner;

import shared.base.util.helper.ToastHelper;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;

import app.core.BitFlags;
import app.core.storage.ScanStorage;
import app.model.Folder;
import app.model.FolderNode;
import app.model.settings.AppSettings;
import app.model.paper.PaperSize;

import java.io.File;

public class ScanApp extends Application {

    /**
     * Registered in onCreate; isInBackground dereferences it, so calling that before onCreate
     * would throw a NullPointerException.
     */
    public ActivityTracker activityTracker;

    public FolderNode rootNode;

    /**
     * Stays null until loadSettings runs; once set, later loadSettings calls keep the existing
     * object instead of rereading preferences.
     */
    public AppSettings settings;

    public ScanStorage scanStorage;

    /**
     * shouldShowRating needs this to reach 5; nothing in this class increments it.
     */
    public int actionCount = 0;
    /**
     * Starts at 0 and is subtracted from ToastHelper.currentTime in shouldShowAd, so it must use
     * the same unit that method returns.
     */
    public long lastAdShownTime = 0;
    /**
     * Set from settings after loading, cleared on every activity resume, and raised again on stop
     * when app lock is on and no activity is resumed.
     */
    public boolean shouldShowAppLock;

    public boolean isInBackground() {
        // The tracker decrements on pause, so a paused but still visible activity already counts
        // as not active here.
        return activityTracker.activeCount == 0;
    }

    /**
     * Creates the root node only on the first call, but buildChildren runs on every call, so
     * repeated calls refresh the existing tree.
     */
    public void initRootNode() {
        if (rootNode == null) {
            rootNode = new FolderNode(Folder.getRoot(this));
        }

        rootNode.buildChildren(this);

        // The rename and update run only when the stored name differs from the string resource,
        // e.g. after the device language changes.
        if (!rootNode.getName().equals(getString(R.string.root_folder_name))) {
            Folder item = rootNode.item;
            String rootName = getString(R.string.root_folder_name);
            // An empty resource string leaves the old name in place, but update still runs.
            if (!rootName.isEmpty()) {
                item.name = rootName;
            }
            rootNode.item.update(this, false, false);
        }
    }

    /**
     * Every missing key has its default written back with commit, so later launches find each key
     * present; the values are then packed into flags and handed to AppSettings.
     */
    public void loadSettings() {
        if (settings == null) {
            SharedPreferences sp = getSharedPreferences("scn_prefs", 0);

            boolean premium;
            if (!sp.contains("app_premium")) {
                premium = false;
                SharedPreferences.Editor spEd = sp.edit();
                //save
                spEd.putBoolean("app_premium", false);
                spEd.commit();
            } else {
                //load
                premium = sp.getBoolean("app_premium", false);
            }

            byte paperSize;
            if (!sp.contains("paper_size")) {
                // The paper size is stored as an int and cast back to byte on load, so only its
                // low 8 bits come back.
                paperSize = PaperSize.Format.a3.code;
                SharedPreferences.Editor spEd = sp.edit();
                //save
                spEd.putInt("paper_size", paperSize);
                spEd.commit();
            } else {
                //load
                paperSize = (byte) sp.getInt("paper_size", 0);
            }

            boolean firstLaunch;
            if (!sp.contains("first_launch")) {
                firstLaunch = true;
                SharedPreferences.Editor spEd = sp.edit();
                //save
                spEd.putBoolean("first_launch", true);
                spEd.commit();
            } else {
                //load
                firstLaunch = sp.getBoolean("first_launch", true);
            }

            boolean ratedApp;
            if (!sp.contains("rated_app")) {
                ratedApp = false;
                SharedPreferences.Editor spEd = sp.edit();
                //save
                spEd.putBoolean("rated_app", false);
                spEd.commit();
            } else {
                //load
                ratedApp = sp.getBoolean("rated_app", false);
            }

            String subId;
            if (!sp.contains("sub_type")) {
                // A missing id is null in memory but is stored as an empty string, so on the next
                // launch it loads as empty rather than null; sub_data below behaves the same way.
                subId = null;
                SharedPreferences.Editor spEd = sp.edit();
                //save
                spEd.putString("sub_type", "");
                spEd.commit();
            } else {
                //load
                subId = sp.getString("sub_type", null);
            }

            String subTime;
            if (!sp.contains("sub_data")) {
                subTime = null;
                SharedPreferences.Editor spEd = sp.edit();
                //save
                spEd.putString("sub_data", "");
                spEd.commit();
            } else {
                //load
                subTime = sp.getString("sub_data", null);
            }

            byte[] cipherData;
            // The cipher data and salt are never written here; absent or empty keys give
            // zero-length arrays, never null.
            String cipherBytes = sp.getString("cipher_data", "");
            if (cipherBytes.isEmpty()) {
                cipherData = new byte[0];
            } else cipherData = Base64.decode(cipherBytes, Base64.DEFAULT);

            byte[] salt;
            String saltString = sp.getString("key_salt", "");
            if (saltString.isEmpty()) {
                salt = new byte[0];
            } else salt = Base64.decode(saltString, Base64.DEFAULT);

            boolean passwordEnabled;
            if (!sp.contains("app_lock")) {
                passwordEnabled = false;
                SharedPreferences.Editor spEd = sp.edit();
                //save
                spEd.putBoolean("app_lock", false);
                spEd.commit();
            } else {
                //load
                passwordEnabled = sp.getBoolean("app_lock", false);
                // An enabled lock with neither cipher data nor salt is treated as off; the stored
                // preference is left as it is.
                if (cipherData.length == 0 && salt.length == 0) {
                    passwordEnabled = false;
                }
            }

            // bit 0: premium, 1: app lock, 2: first launch, 3: rated
            BitFlags flags = new BitFlags((byte) 0);
            // For example, with only app lock and first launch true, bits 1 and 2 are set, giving
            // a flag value of 6.
            flags.set(0, premium);
            flags.set(1, passwordEnabled);
            flags.set(2, firstLaunch);
            flags.set(3, ratedApp);

            // If building AppSettings with the stored paper code throws, it is rebuilt with
            // PaperSize.defaultFormat and all other values unchanged.
            try {
                settings = new AppSettings(flags.value, new PaperSize(paperSize), cipherData, salt, subId, subTime);
            } catch (Exception e) {
                settings = new AppSettings(flags.value, new PaperSize(PaperSize.defaultFormat), cipherData, salt, subId, subTime);
            }

            settings.setDirty(true);
            settings.save(this);

            // The app starts locked whenever app lock is enabled; the tracker's resume callback
            // clears this.
            shouldShowAppLock = settings.isAppLockEnabled();
        }
    }

    public boolean shouldShowRating() {
        // For example, 4 counted actions returns false; 5 or more returns true only for a
        // non-premium user.
        return actionCount >= 5 && !settings.isPremium();
    }

    public boolean shouldShowAd() {
        // Premium users never qualify; others qualify once at least 120 units of
        // ToastHelper.currentTime have passed since lastAdShownTime.
        return ((ToastHelper.currentTime() - lastAdShownTime) >= 120 && !settings.isPremium());
    }

    public void initStorage() {
        // mkdir creates only the last directory level; the storage object is created at most once
        // while this field stays set.
        File dir = new File(getFilesDir(), "/scans");

        if (!dir.exists()) {
            dir.mkdir();
        }

        if (scanStorage == null) {
            scanStorage = new ScanStorage(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The tracker is registered first so counting covers the earliest activity; storage and
        // settings exist before the tree is built.
        activityTracker = new ActivityTracker();
        registerActivityLifecycleCallbacks(activityTracker);
        initStorage();
        loadSettings();

        // Loads the OpenCV native library for the process; an UnsatisfiedLinkError here would
        // abort app creation.
        System.loadLibrary("opencv_java4");
        initRootNode();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * The lifecycle callbacks run on the main thread, so activeCount is updated without
     * synchronization.
     */
    public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        public int activeCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Ignored.
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Ignored.
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Paired with onActivityResumed, so a pause without a stop is counted too.
            if (this.activeCount > 0) {
                // The zero floor stops an unmatched pause from driving the count negative.
                this.activeCount--;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            this.activeCount++;

            if (settings == null) {
                loadSettings();
            }

            // Every resume clears the lock request and saves the settings.
            shouldShowAppLock = false;
            settings.setDirty(true);
            settings.save(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            // Ignored.
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A started activity recreates any shared state that is still null, in the same order
            // as onCreate.
            if (scanStorage == null) {
                initStorage();
            }

            if (settings == null) {
                loadSettings();
            }

            if (rootNode == null) {
                initRootNode();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When switching screens, the old activity pauses, the new one resumes and only then
            // does the old one stop, so activeCount is 1 and no lock is requested; the lock is
            // requested only once the last activity leaves.
            shouldShowAppLock = (settings.isAppLockEnabled() && this.activeCount == 0);
        }
    }
}
