package app.util;

/** Gets the signature creator's result: {(byte) 2, the signature Bitmap, or null when cancelled}. **/
public interface SignatureResultListener {
    /**
     * A cancelled creator still calls this, with a null second element.
     */
    void onResult(Object[] result);
}
