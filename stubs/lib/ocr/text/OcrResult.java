// Stand-in for the OCR library's result: the recognised text.
package ocr.text;

public class OcrResult {

    public final String text;

    public OcrResult(String text) {
        this.text = text;
    }
}
