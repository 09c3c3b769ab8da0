// Stand-in for Google Mobile Ads (no ads service here): the request configuration (-1: unset).
package com.google.android.gms.ads;

public class RequestConfiguration {
    public int tagForChildDirectedTreatment = -1;
    public int tagForUnderAgeOfConsent = -1;
}
