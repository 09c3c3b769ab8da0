// Stand-in for Google Mobile Ads (no ads service here): the holder of the flag reader.
package com.google.android.gms.internal.ads;

public class AdsSingletons {
    public static final AdsSingletons instance = new AdsSingletons();
    public final FlagReader flagReader = new FlagReader();

    public static class FlagReader {
        public <T> T get(Flag<T> flag) {
            return flag.value;
        }
    }
}
