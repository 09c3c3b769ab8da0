/*
 * Holds the app's settings in memory: four flag bits, the paper size, the passcode's derived key
 * and salt, and the subscription's product and end time. Each setter marks the settings dirty, and
 * save writes every value to the "scn_prefs" preferences only while that mark is set, then clears
 * it. setPasscode derives a key from the passcode with a fresh salt, and checkPasscode derives it
 * again from the stored salt and compares the two.
 */
package app.model.settings;

import android.content.Context;
import android.util.Base64;

import app.core.BitFlags;
import app.model.paper.PaperSize;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** App settings, kept in the "scn_prefs" preferences that ScanApp reads. **/
public class AppSettings {
    // bit 0: premium, 1: app lock, 2: first launch, 3: rated
    public final BitFlags flags;
    public PaperSize paperSize;
    /**
     * The passcode's derived key as setPasscode stores it, or an empty array when the lock is off;
     * save writes it as Base64.
     */
    public byte[] cipherData;
    /**
     * The bytes used to derive cipherData: 16 random bytes from setPasscode, or none when the lock
     * is off.
     */
    public byte[] salt;
    public String productId;
    /**
     * The end time as a decimal string of milliseconds, as setExpirationDate writes it; save
     * writes null as an empty string.
     */
    public String subTime;
    public boolean autoRenewing;
    /**
     * Set by the setters and by setDirty, and cleared by save. Assigning the public fields
     * directly does not set it.
     */
    private boolean dirty;

    /**
     * A new instance starts clean, so save writes nothing until a setter or setDirty(true) marks
     * it.
     */
    public AppSettings(byte flags, PaperSize paperSize, byte[] cipherData, byte[] salt, String productId, String subTime) {
        this.flags = new BitFlags(flags);
        this.paperSize = paperSize;
        this.cipherData = cipherData;
        this.salt = salt;
        this.productId = productId;
        this.subTime = subTime;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isPremium() {
        return flags.get(0);
    }

    public boolean isAppLockEnabled() {
        return flags.get(1);
    }

    /** Writes the settings when they have changed. **/
    public void save(Context context) {
        if (!dirty)
            return;
        // Writes every value at once, not only the changed ones. apply updates the preferences in
        // memory at once and writes them to disk later.
        context.getSharedPreferences("scn_prefs", 0).edit()
                .putBoolean("app_premium", flags.get(0))
                .putInt("paper_size", paperSize.getFormat().code)
                .putBoolean("first_launch", flags.get(2))
                .putBoolean("rated_app", flags.get(3))
                .putString("sub_type", productId == null ? "" : productId)
                .putString("sub_data", subTime == null ? "" : subTime)
                .putString("cipher_data", Base64.encodeToString(cipherData, Base64.DEFAULT))
                .putString("key_salt", Base64.encodeToString(salt, Base64.DEFAULT))
                .putBoolean("app_lock", flags.get(1))
                .apply();
        dirty = false;
    }

    /** The passcode's PBKDF2 key with the given salt: the form kept in "cipher_data". **/
    public static byte[] hashPasscode(String passcode, byte[] salt) throws Exception {
        // Runs 10000 iterations and asks for a 256-bit key, so the result is 32 bytes.
        PBEKeySpec spec = new PBEKeySpec(passcode.toCharArray(), salt, 10000, 256);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

    /** Turns the lock on with the passcode, kept as its key with a new salt, or off when it is empty. **/
    public void setPasscode(String passcode) {
        salt = new byte[passcode.isEmpty() ? 0 : 16];
        // With an empty passcode the array has length 0, so nextBytes fills nothing.
        new SecureRandom().nextBytes(salt);
        try {
            cipherData = passcode.isEmpty() ? new byte[0] : hashPasscode(passcode, salt);
        } catch (Exception e) {
            // A key-derivation failure becomes unchecked, and the flag and the dirty mark are then
            // left unchanged.
            throw new IllegalStateException(e);
        }
        flags.set(1, !passcode.isEmpty());
        dirty = true;
    }

    public boolean checkPasscode(String passcode) {
        try {
            // An empty passcode never matches, even when the lock is off and cipherData is empty.
            // Any exception during derivation counts as a mismatch.
            return !passcode.isEmpty() && MessageDigest.isEqual(hashPasscode(passcode, salt), cipherData);
        } catch (Exception e) {
            return false;
        }
    }

    public void setRated(boolean rated) {
        flags.set(3, rated);
        dirty = true;
    }

    public void setPremium(boolean premium) {
        flags.set(0, premium);
        dirty = true;
    }

    /** The subscription's end, kept in "sub_data" as milliseconds; null clears it. **/
    public void setExpirationDate(Date date) {
        // For example, a date 1000 ms after the epoch is stored as "1000".
        subTime = date == null ? null : String.valueOf(date.getTime());
        dirty = true;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
        dirty = true;
    }
}
