// Stand-in for Google Mobile Ads (no ads service here): the initialisation status when initialisation is unavailable.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class UnavailableInitializationStatus implements InitializationStatus {
    public UnavailableInitializationStatus(MobileAdsSettingManager manager) {
    }
}
