package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/** One page: its image file under files/scans. **/
public class ScanPage implements Parcelable {

    public String name;
    public File imageFile;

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
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imageFile.getPath());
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
}
