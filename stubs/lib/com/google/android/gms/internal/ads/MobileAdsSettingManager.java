// Stand-in for Google Mobile Ads (no ads service here): the settings manager that SplashActivity initialises.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.dynamic.ObjectWrapper;

public class MobileAdsSettingManager {
    private static final MobileAdsSettingManager instance = new MobileAdsSettingManager();

    public final Object lock = new Object();
    public boolean initialized;
    public IMobileAdsSettingManager service;
    public RequestConfiguration requestConfiguration = new RequestConfiguration();
    public InitializationStatus initializationStatus;

    public static MobileAdsSettingManager getInstance() {
        return instance;
    }

    public void connectService(Context context) {
        service = new IMobileAdsSettingManager() {
            @Override
            public void setAdapterCreator(AdapterCreator creator) {
            }

            @Override
            public void initialize() {
                Log.i("Ads", "initialised for " + context.getPackageName());
            }

            @Override
            public void addInitializationListener(String adUnit, ObjectWrapper<InitializationListener> listener) {
            }

            @Override
            public void setRequestConfiguration(RequestConfigurationParcel configuration) {
            }
        };
    }

    public String getVersionString() {
        // A fixed version string, while the SDK reports its actual version.
        return "0";
    }
}
