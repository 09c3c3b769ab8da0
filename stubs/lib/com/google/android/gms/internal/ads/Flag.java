// Stand-in for Google Mobile Ads (no ads service here): a flag with its default value.
package com.google.android.gms.internal.ads;

public class Flag<T> {
    final T value;

    public Flag(T value) {
        this.value = value;
    }
}
