// Stand-in for Google Mobile Ads (no ads service here): the status of the SDK's initialisation.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
