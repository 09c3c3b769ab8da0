// Stand-in for Google Mobile Ads (no ads service here): the settings service interface.
package d.d.b.a.i.a;

import android.os.RemoteException;

public interface bj2 {
    void h2(ta creator) throws RemoteException;

    void L0() throws RemoteException;

    void v7(String adUnit, d.d.b.a.f.b_2<jk2> listener) throws RemoteException;

    void d7(dl2 configuration) throws RemoteException;
}
