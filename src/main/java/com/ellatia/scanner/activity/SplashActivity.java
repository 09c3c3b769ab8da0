/*
 * Launch screen that makes sure ScanApp's storage, settings and folder tree exist, starts the
 * Mobile Ads SDK once per process, initializes PDFBox and deletes cached jpg and pdf files. With
 * app lock enabled it opens AppLockActivity for request 16 and moves on to MainActivity only when
 * that returns RESULT_OK. Otherwise it opens MainActivity in a new, cleared task and finishes.
 */
package com.ellatia.scanner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.appcompat.app.AppCompatActivity;

import com.ellatia.scanner.ScanApp;
import com.ellatia.scanner.activity.fm.MainActivity;
import com.ellatia.scanner.activity.settings.AppLockActivity;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.AdapterCreator;
import com.google.android.gms.internal.ads.AdapterInitializer;
import com.google.android.gms.internal.ads.AdsLog;
import com.google.android.gms.internal.ads.AdsSingletons;
import com.google.android.gms.internal.ads.FlagRegistry;
import com.google.android.gms.internal.ads.InitializationListener;
import com.google.android.gms.internal.ads.MobileAdsSettingManager;
import com.google.android.gms.internal.ads.RequestConfigurationParcel;
import com.google.android.gms.internal.ads.UnavailableInitializationStatus;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanApp app = ((ScanApp) getApplication());

        // Each shared object is created only if still null, in the same order as ScanApp.onCreate.
        if (app.scanStorage == null) {
            app.initStorage();
        }
        if (app.settings == null) {
            app.loadSettings();
        }
        if (app.rootNode == null) {
            app.initRootNode();
        }

        // Mobile Ads SDK initialization
        MobileAdsSettingManager settingManager = MobileAdsSettingManager.getInstance();
        // The lock and the initialized flag make this block run once even if several splash
        // instances start; initialized is set before the service calls, so a later RemoteException
        // still leaves it marked done.
        synchronized (settingManager.lock) {
            if (!settingManager.initialized) {
                try {
                    if (AdapterInitializer.instance == null) {
                        AdapterInitializer.instance = new AdapterInitializer();
                    }
                    AdapterInitializer.instance.initialize(this, null);
                    settingManager.connectService(this);
                    settingManager.initialized = true;
                    settingManager.service.setAdapterCreator(new AdapterCreator());
                    settingManager.service.initialize();
                    settingManager.service.addInitializationListener(null, new ObjectWrapper<>(new InitializationListener(settingManager, this)));
                    // The configuration is pushed only when either tag differs from -1.
                    if (settingManager.requestConfiguration.tagForChildDirectedTreatment != -1 || settingManager.requestConfiguration.tagForUnderAgeOfConsent != -1) {
                        try {
                            settingManager.service.setRequestConfiguration(new RequestConfigurationParcel(settingManager.requestConfiguration));
                        } catch (RemoteException ex) {
                            AdsLog.error("Unable to set request configuration parcel.", ex);
                        }
                    }
                    FlagRegistry.initialize(this);
                    // When the flag is off and the version string does not end in 0, the status is
                    // replaced by an unavailable status and a warning is logged; nothing is
                    // thrown.
                    if (!AdsSingletons.instance.flagReader.get(FlagRegistry.INITIALIZATION_ENABLED) && !settingManager.getVersionString().endsWith("0")) {
                        AdsLog.warn("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        settingManager.initializationStatus = new UnavailableInitializationStatus(settingManager);
                    }
                } catch (RemoteException ex) {
                    AdsLog.error("MobileAdsSettingManager initialization failed", ex);
                }
            }
        }

        PDFBoxResourceLoader.init(getApplicationContext());

        // listFiles returns null if the cache directory cannot be listed, hence the check.
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is a substring of the whole path, so any file whose path contains .jpg
                // or .pdf anywhere is deleted, not only files with those endings; delete results
                // are ignored.
                if (file.getAbsolutePath().contains(".jpg")
                        || file.getAbsolutePath().contains(".pdf")) {
                    file.delete();
                }
            }
        }
        if (app.settings.isAppLockEnabled()) {
            Intent intent = new Intent(this, AppLockActivity.class);

            intent.putExtra(Intent.EXTRA_KEY_EVENT, 0);
            // Request code 16 is matched in onActivityResult.
            startActivityForResult(intent, 16);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Only this direct path passes app_launch_sub_state; the path after unlocking starts
            // MainActivity without it.
            intent.putExtra("app_launch_sub_state", 1);
            startActivity(intent);
            finish();

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16) {
            // Any other result, such as RESULT_CANCELED when the lock screen is backed out,
            // finishes without opening MainActivity.
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            finish();
        }
    }
}
