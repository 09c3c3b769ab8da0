// Stand-in for OpenCV's Mat: the Java side of the calls made here, bound to Debian's libopencv_java (loaded by ScanApp).
package org.opencv.core;

import f.a.b.h;

public class Mat {
    // native address
    public final long a;

    public Mat(h size, int type) {
        a = n_Mat(size.a, size.b, type);
    }

    public Mat(long address) {
        a = address;
    }

    /** put **/
    public int b(int row, int col, byte[] data) {
        return nPutB(a, row, col, data.length, data);
    }

    /** release **/
    public void g() {
        n_release(a);
    }

    @Override
    protected void finalize() throws Throwable {
        n_delete(a);
        super.finalize();
    }

    public static native long n_Mat();

    public static native long n_Mat(double width, double height, int type);

    public static native int n_rows(long self);

    public static native void n_convertTo(long self, long dst, int type);

    public static native void n_release(long self);

    public static native void n_delete(long self);

    public static native int nPutB(long self, int row, int col, int count, byte[] data);

    public static native int nGetI(long self, int row, int col, int count, int[] data);

    public static native int nGetF(long self, int row, int col, int count, float[] data);
}
