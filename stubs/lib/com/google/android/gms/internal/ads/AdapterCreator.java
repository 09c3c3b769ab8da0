// Stand-in for Google Mobile Ads (no ads service here): the adapter creator.
package com.google.android.gms.internal.ads;

public class AdapterCreator {
}
