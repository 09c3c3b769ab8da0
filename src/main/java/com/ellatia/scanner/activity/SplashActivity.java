package com.ellatia.scanner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.appcompat.app.AppCompatActivity;

import com.ellatia.scanner.ScanApp;
import com.ellatia.scanner.activity.fm.MainActivity;
import com.ellatia.scanner.activity.settings.AppLockActivity;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import d.d.b.a.e.o.q;
import d.d.b.a.i.a.dl2;
import d.d.b.a.i.a.jk2;
import d.d.b.a.i.a.kk2;
import d.d.b.a.i.a.lk2;
import d.d.b.a.i.a.oa;
import d.d.b.a.i.a.s;
import d.d.b.a.i.a.ta;
import d.d.b.a.i.a.yh2;

import java.io.File;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanApp app = ((ScanApp) getApplication());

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
        kk2 settingManager = kk2.c();
        synchronized (settingManager.a) {
            if (!settingManager.c) {
                try {
                    if (oa.b == null) {
                        oa.b = new oa();
                    }
                    oa.b.b(this, null);
                    settingManager.b(this);
                    settingManager.c = true;
                    settingManager.b.h2(new ta());
                    settingManager.b.L0();
                    settingManager.b.v7(null, new d.d.b.a.f.b_2<>(new jk2(settingManager, this)));
                    if (settingManager.e.a != -1 || settingManager.e.b != -1) {
                        try {
                            settingManager.b.d7(new dl2(settingManager.e));
                        } catch (RemoteException ex) {
                            q.F4("Unable to set request configuration parcel.", ex);
                        }
                    }
                    s.a(this);
                    if (!yh2.j.f.a(s.v2) && !settingManager.a().endsWith("0")) {
                        q.o5("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        settingManager.f = new lk2(settingManager);
                    }
                } catch (RemoteException ex) {
                    q.Q4("MobileAdsSettingManager initialization failed", ex);
                }
            }
        }

        PDFBoxResourceLoader.init(getApplicationContext());

        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getAbsolutePath().contains(".jpg")
                        || file.getAbsolutePath().contains(".pdf")) {
                    file.delete();
                }
            }
        }
        if (app.settings.isAppLockEnabled()) {
            Intent intent = new Intent(this, AppLockActivity.class);

            intent.putExtra(Intent.EXTRA_KEY_EVENT, 0);
            startActivityForResult(intent, 16);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
