// Stand-in for Google Mobile Ads (no ads service here): the settings service interface.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

public interface IMobileAdsSettingManager {
    void setAdapterCreator(AdapterCreator creator) throws RemoteException;

    void initialize() throws RemoteException;

    void addInitializationListener(String adUnit, ObjectWrapper<InitializationListener> listener) throws RemoteException;

    void setRequestConfiguration(RequestConfigurationParcel configuration) throws RemoteException;
}
