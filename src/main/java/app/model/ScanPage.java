package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import app.scan.core.model.settings.BrightnessSetting;
import app.scan.core.model.settings.ColorModeSetting;
import app.scan.core.model.settings.ContrastSetting;
import app.scan.core.model.settings.CropSetting;
import app.scan.core.model.settings.FilterSetting;

import java.io.File;

/** One page: its image file under files/scans and its edit settings (neutral for a new page). **/
public class ScanPage implements Parcelable {

    public String name;
    public File imageFile;
    public FilterSetting filter = new FilterSetting(1);
    public BrightnessSetting brightnessSettings = new BrightnessSetting((byte) 50);
    public ContrastSetting contrastSettings = new ContrastSetting((byte) 50);
    public ColorModeSetting colorMode = new ColorModeSetting(1);
    public CropSetting crop = new CropSetting();

    public ScanPage(Context context, String fileName) {
        imageFile = new File(context.getFilesDir(), "scans/" + fileName);
        int dot = fileName.lastIndexOf('.');
        name = dot < 0 ? fileName : fileName.substring(0, dot);
    }

    public Bitmap loadBitmap(boolean mutable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = mutable;
        return BitmapFactory.decodeFile(imageFile.getPath(), options);
    }

    protected ScanPage(Parcel in) {
        name = in.readString();
        imageFile = new File(in.readString());
        filter.value = in.readInt();
        brightnessSettings.value = in.readByte();
        contrastSettings.value = in.readByte();
        colorMode.value = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imageFile.getPath());
        dest.writeInt(filter.value);
        dest.writeByte(brightnessSettings.value);
        dest.writeByte(contrastSettings.value);
        dest.writeInt(colorMode.value);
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

    /** Readies a new image file: when upright, turns its pixels by the JPEG's EXIF orientation, as a camera writes it. **/
    public void prepare(boolean upright) {
        if (!upright)
            return;
        try {
            int orientation = new android.media.ExifInterface(imageFile.getPath()).getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 1);
            // EXIF orientations 6, 3 and 8 are turned 90, 180 and 270 degrees
            int degrees = orientation == 6 ? 90 : orientation == 3 ? 180 : orientation == 8 ? 270 : 0;
            shared.base.util.helper.ToastHelper.rotateImageFile(imageFile, degrees, true);
        } catch (java.io.IOException e) {
            // no image to turn
        }
    }
}
