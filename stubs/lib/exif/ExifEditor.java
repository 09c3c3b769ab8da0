// Stand-in for an EXIF tag editor: hands on to Apache Commons Imaging, which rewrites the JPEG's EXIF losslessly in place.
package exif;

import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.common.ImageMetadata;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class ExifEditor {
    private final File file;
    private Short orientation;

    public ExifEditor(String path) {
        file = new File(path);
    }

    /** Only "Orientation" is written by the app. **/
    public void setAttribute(String tag, String value) {
        if (!"Orientation".equals(tag))
            throw new IllegalArgumentException("Unsupported tag " + tag);
        orientation = Short.valueOf(value);
    }

    public void saveAttributes() throws IOException {
        if (orientation == null)
            return;
        byte[] jpeg = Files.readAllBytes(file.toPath());
        ImageMetadata metadata = Imaging.getMetadata(jpeg);
        TiffImageMetadata exif = metadata instanceof JpegImageMetadata ? ((JpegImageMetadata) metadata).getExif() : null;
        TiffOutputSet tags = exif == null ? new TiffOutputSet() : exif.getOutputSet();
        TiffOutputDirectory root = tags.getOrCreateRootDirectory();
        root.removeField(TiffTagConstants.TIFF_TAG_ORIENTATION);
        root.add(TiffTagConstants.TIFF_TAG_ORIENTATION, orientation);
        try (OutputStream out = new FileOutputStream(file)) {
            new ExifRewriter().updateExifMetadataLossless(jpeg, out, tags);
        }
    }
}
