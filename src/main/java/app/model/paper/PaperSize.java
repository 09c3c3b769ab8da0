/*
 * Wraps one paper format, chosen either directly or by its byte code. Each format carries a code,
 * a string resource for its title and a dimensions text.
 */
package app.model.paper;

import com.ellatia.scanner.R;

public class PaperSize {

    /**
     * A3 is used when no format is chosen.
     */
    public static final Format defaultFormat = Format.a3;

    private final Format format;

    public PaperSize(Format format) {
        this.format = format;
    }

    /**
     * Looks for the format with this code: 1 gives a4, and a code that no format has, such as 9,
     * throws.
     */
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
        a3(0, R.string.paper_a3, "297 × 420 mm"),
        a4(1, R.string.paper_a4, "210 × 297 mm"),
        a5(2, R.string.paper_a5, "148 × 210 mm"),
        letter(3, R.string.paper_letter, "8.5 × 11 in"),
        legal(4, R.string.paper_legal, "8.5 × 14 in");

        public final byte code;
        private final int titleRes;
        private final String dimensions;

        Format(int code, int titleRes, String dimensions) {
            this.code = (byte) code;
            this.titleRes = titleRes;
            this.dimensions = dimensions;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public String getDimensions() {
            return dimensions;
        }
    }
}
