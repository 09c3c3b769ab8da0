// Stand-in for Google Mobile Ads (no ads service here): the adapter initialiser singleton.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class AdapterInitializer {
    public static AdapterInitializer instance;

    public void initialize(Context context, String adUnit) {
    }
}
