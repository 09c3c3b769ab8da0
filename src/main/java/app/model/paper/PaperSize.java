package app.model.paper;

public class PaperSize {

    public static final Format defaultFormat = Format.a3;

    private final Format format;

    public PaperSize(Format format) {
        this.format = format;
    }

    public PaperSize(byte code) {
        for (Format f : Format.values()) {
            if (f.code == code) {
                format = f;
                return;
            }
        }
        throw new IllegalArgumentException("Unknown paper size " + code);
    }

    public Format getFormat() {
        return format;
    }

    public enum Format {
        a3(0), a4(1), a5(2), letter(3), legal(4);

        public final byte code;

        Format(int code) {
            this.code = (byte) code;
        }
    }
}
