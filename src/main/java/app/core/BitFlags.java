package app.core;

/** Up to eight boolean flags held in one byte. **/
public class BitFlags {
    public byte value;

    public BitFlags(byte value) {
        this.value = value;
    }

    /**
     * Bits 0 to 7 map onto the byte, bit 0 being the lowest.
     */
    public boolean get(int bit) {
        return (value & (1 << bit)) != 0;
    }

    public void set(int bit, boolean on) {
        if (on)
            value |= (1 << bit);
        else
            value &= ~(1 << bit);
    }
}
