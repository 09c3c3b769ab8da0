// Stand-in for Google Mobile Ads (no ads service here): the object wrapper.
package com.google.android.gms.dynamic;

public class ObjectWrapper<T> {
    public ObjectWrapper(T value) {
    }
}
