package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Parcel;
import android.os.Parcelable;

import app.scan.core.model.settings.BrightnessSetting;
import app.scan.core.model.settings.ColorModeSetting;
import app.scan.core.model.settings.ContrastSetting;
import app.scan.core.model.settings.CropSetting;
import app.scan.core.model.settings.FilterSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

/** One page: its image file under files/scans and its edit settings (neutral for a new page). **/
public class ScanPage implements Parcelable {

    public String name;
    public File imageFile;
    public FilterSetting filter = new FilterSetting(1);
    /**
     * 50 is neutral: render scales by value/50 and shifts by (value − 50) × 2.55.
     */
    public BrightnessSetting brightnessSettings = new BrightnessSetting((byte) 50);
    public ContrastSetting contrastSettings = new ContrastSetting((byte) 50);
    public ColorModeSetting colorMode = new ColorModeSetting(1);
    public CropSetting crop = new CropSetting();

    public ScanPage(Context context, String fileName) {
        // Every page image lives under files/scans.
        imageFile = new File(context.getFilesDir(), "scans/" + fileName);
        int dot = fileName.lastIndexOf('.');
        // The name drops the extension: "scan.jpg" gives "scan", and a name without a dot is kept
        // whole.
        name = dot < 0 ? fileName : fileName.substring(0, dot);
        orientationInfo = new OrientationInfo(imageFile);
    }

    public Bitmap loadBitmap(boolean mutable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = mutable;
        return BitmapFactory.decodeFile(imageFile.getPath(), options);
    }

    protected ScanPage(Parcel in) {
        name = in.readString();
        // The parcel carries the full path, while storage keeps only the file name.
        imageFile = new File(in.readString());
        filter.value = in.readInt();
        brightnessSettings.value = in.readByte();
        contrastSettings.value = in.readByte();
        colorMode.value = in.readInt();
        in.readFloatArray(crop.corners);
        // Orientation is not parcelled but read again from the file.
        orientationInfo = new OrientationInfo(imageFile);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imageFile.getPath());
        dest.writeInt(filter.value);
        dest.writeByte(brightnessSettings.value);
        dest.writeByte(contrastSettings.value);
        dest.writeInt(colorMode.value);
        dest.writeFloatArray(crop.corners);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanPage> CREATOR = new Creator<ScanPage>() {
        @Override
        public ScanPage createFromParcel(Parcel in) {
            return new ScanPage(in);
        }

        @Override
        public ScanPage[] newArray(int size) {
            return new ScanPage[size];
        }
    };

    /** Read from the image file's EXIF; the rotate editor turns it and writes it back there. **/
    public OrientationInfo orientationInfo;

    public static class OrientationInfo {
        /** 1 upright; 6, 3 and 8 turned 90°, 180° and 270° clockwise. **/
        public byte orientation = 1;

        OrientationInfo(File file) {
            try {
                int value = new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                // An undefined tag counts as upright.
                if (value != ExifInterface.ORIENTATION_UNDEFINED)
                    orientation = (byte) value;
            } catch (IOException e) {
                // no file yet: upright
            }
        }
    }

    /**
     * The page fitted into width×height (never enlarged), with the settings that the flags ask for: the crop
     * (only the kept part), filter and colour mode (1 keeps the colours, others give greys), EXIF orientation,
     * brightness and contrast (50 leaves each unchanged). smooth scales with bilinear filtering. Null without an image.
     **/
    public Bitmap render(boolean crop, boolean filter, boolean orient, boolean tones, int width, int height, boolean smooth) {
        // Turning the filter off also turns colour mode to 1. Turning crop off uses a new
        // CropSetting's corners.
        return render(crop ? this.crop.corners : new CropSetting().corners, filter ? this.filter.value : FilterSetting.ORIGINAL, filter ? colorMode.value : 1, orient, tones, width, height, smooth);
    }

    /** The page with all its settings but the given filter, fitted into a size×size square. **/
    public Bitmap renderFilter(int filter, int size) {
        return render(crop.corners, filter, colorMode.value, true, true, size, size, true);
    }

    private Bitmap render(float[] crop, int filter, int colorMode, boolean orient, boolean tones, int width, int height, boolean smooth) {
        byte exif = orientationInfo.orientation;
        // EXIF 6, 3 and 8 become 90°, 180° and 270°. Any other value, or orient off, gives no
        // turn.
        int turn = !orient ? 0 : exif == 6 ? 90 : exif == 3 ? 180 : exif == 8 ? 270 : 0;
        // A turn of 90° or 270° swaps width and height.
        boolean sideways = turn % 180 != 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decodes only the bounds. outWidth ≤ 0 means there is no readable image.
        BitmapFactory.decodeFile(imageFile.getPath(), options);
        if (options.outWidth <= 0)
            return null;
        // Corners are fractions of the turned image: left, top, right, bottom.
        float cropWidth = crop[2] - crop[0], cropHeight = crop[3] - crop[1];
        // A 4000×3000 image with EXIF 6 and a crop from 0.1 to 0.9 across is 3000 × 0.8 = 2400
        // wide.
        int fullWidth = Math.max(1, Math.round((sideways ? options.outHeight : options.outWidth) * cropWidth));
        int fullHeight = Math.max(1, Math.round((sideways ? options.outWidth : options.outHeight) * cropHeight));
        // fit never exceeds 1, so the page is never enlarged. A 2400 px width into 1200 gives 0.5.
        float fit = Math.min(1, Math.min((float) width / fullWidth, (float) height / fullHeight));
        options.inJustDecodeBounds = false;
        // the largest power of two that still decodes at least the output size
        options.inSampleSize = Integer.highestOneBit((int) (1 / fit));
        Bitmap source = BitmapFactory.decodeFile(imageFile.getPath(), options);
        // Measured from the decoded, subsampled bitmap, so the scale below does not depend on
        // inSampleSize.
        int sourceWidth = sideways ? source.getHeight() : source.getWidth();
        int sourceHeight = sideways ? source.getWidth() : source.getHeight();
        int outWidth = Math.max(1, Math.round(fullWidth * fit)), outHeight = Math.max(1, Math.round(fullHeight * fit));
        // turn about the centre, move the kept part of the turned image to the origin, then scale it to the output
        Matrix matrix = new Matrix();
        matrix.setRotate(turn, source.getWidth() / 2f, source.getHeight() / 2f);
        matrix.postTranslate((sourceWidth - source.getWidth()) / 2f - crop[0] * sourceWidth, (sourceHeight - source.getHeight()) / 2f - crop[1] * sourceHeight);
        matrix.postScale(outWidth / (sourceWidth * cropWidth), outHeight / (sourceHeight * cropHeight));

        ColorMatrix colors = new ColorMatrix();
        if (tones)
            colors.set(scaled(contrastSettings.value / 50f, (brightnessSettings.value - 50) * 2.55f));
        // Any filter but the original, or any colour mode but 1, turns the page grey.
        if (filter != FilterSetting.ORIGINAL || colorMode != 1) {
            ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0);
            colors.postConcat(grey);
        }
        // Scales by 255 about 128: greys below 128 clamp to black, those above to white.
        if (filter == FilterSetting.BLACK_WHITE)
            colors.postConcat(scaled(255, 0));
        Paint paint = new Paint();
        paint.setFilterBitmap(smooth);
        paint.setColorFilter(new ColorMatrixColorFilter(colors));
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(source, matrix, paint);
        // Only out is returned, so the decoded source is freed here.
        source.recycle();
        return out;
    }

    /** Scales each colour channel by scale about mid-grey, then adds offset. **/
    private static ColorMatrix scaled(float scale, float offset) {
        // Keeps 128 fixed before the offset: scale 2 gives shift −128, and 128 × 2 − 128 = 128.
        float shift = 128 * (1 - scale) + offset;
        return new ColorMatrix(new float[]{scale, 0, 0, 0, shift, 0, scale, 0, 0, shift, 0, 0, scale, 0, shift, 0, 0, 0, 1, 0});
    }

    /**
     * Writes the page as its settings show it, with marks drawn over it on its full size, as its new image;
     * the settings turn neutral, since the image now holds them.
     **/
    public void drawOver(Consumer<Canvas> marks) throws IOException {
        // Full size with every setting applied, so the marks draw in page pixels.
        Bitmap bitmap = bitmapSource.createBitmap();
        marks.accept(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            // Always JPEG at quality 95, whatever the file name says.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The image now holds these settings, so keeping them would apply them twice.
        filter.value = FilterSetting.ORIGINAL;
        brightnessSettings.value = contrastSettings.value = 50;
        colorMode.value = 1;
        crop = new CropSetting();
        // The written JPEG carries no EXIF orientation, so this reads upright and the turn is not
        // applied again.
        prepare(true);
    }

    /** Reads the page's orientation from its image file again once that file is written. **/
    public void prepare(boolean imageWritten) {
        if (imageWritten)
            orientationInfo = new OrientationInfo(imageFile);
    }

    /** Makes the page's full-size picture with all its settings. **/
    public final BitmapSource bitmapSource = new BitmapSource();

    public class BitmapSource {
        public Bitmap createBitmap() {
            // MAX_VALUE makes fit 1, so the page renders at its full cropped size.
            return render(true, true, true, true, Integer.MAX_VALUE, Integer.MAX_VALUE, true);
        }
    }
}
