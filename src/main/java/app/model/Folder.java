/*
 * Holds one folder row's id, parent id and name, with the subfolders and documents that
 * ScanStorage.loadFolder fills in. save writes the folder first, so a new folder has its id before
 * its documents take it as their folderId; it then recurses as the flags ask. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them, nesting
 * subfolders and documents.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ellatia.scanner.ScanApp;

import app.core.storage.StorageConstants;

import java.util.ArrayList;

/** A stored folder with its subfolders and documents. **/
public class Folder implements Parcelable {

    /**
     * Null until the folder is first saved.
     */
    public Integer id;
    public Integer parentId;
    public String name;
    public ArrayList<Folder> folders = new ArrayList<>();
    public ArrayList<ScanDocument> files = new ArrayList<>();

    public Folder() {
    }

    /**
     * Loads the root with the whole tree below it.
     */
    public static Folder getRoot(ScanApp scanApp) {
        return scanApp.scanStorage.loadFolder(StorageConstants.ROOT_FOLDER_ID);
    }

    /** Stores the folder, and with the flags its documents and subfolders too. **/
    public void save(ScanApp scanApp, boolean withFiles, boolean withFolders) {
        scanApp.scanStorage.saveFolder(this);
        if (withFiles)
            for (ScanDocument file : files) {
                // Set after saveFolder, so documents of a new folder get the id it was just given.
                file.folderId = id;
                // true rewrites each document's pages as well.
                file.save(scanApp, true);
            }
        if (withFolders)
            for (Folder folder : folders)
                folder.save(scanApp, withFiles, true);
    }

    public void update(ScanApp scanApp, boolean withFiles, boolean withFolders) {
        save(scanApp, withFiles, withFolders);
    }

    protected Folder(Parcel in) {
        // readValue keeps a null id or parent; the read order must match writeToParcel.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        parentId = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        folders = in.createTypedArrayList(CREATOR);
        files = in.createTypedArrayList(ScanDocument.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(parentId);
        dest.writeString(name);
        dest.writeTypedList(folders);
        dest.writeTypedList(files);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
