// Stand-in for Google Mobile Ads (no ads service here): the flag registry.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class FlagRegistry {
    public static final Flag<Boolean> INITIALIZATION_ENABLED = new Flag<>(true);

    public static void initialize(Context context) {
    }
}
