/*
 * Holds a document's id, folder id, name and ordered pages. A new document has no id and belongs
 * to the root folder. save and delete go through the app's ScanStorage, and delete also removes
 * each page's image file. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ellatia.scanner.ScanApp;

import app.core.storage.StorageConstants;

import java.util.ArrayList;

/** A scanned document: its pages in order. **/
public class ScanDocument implements Parcelable {

    /**
     * Null until saveDocument inserts the row and writes the row id here.
     */
    public Integer id;
    /**
     * New documents go to the root folder unless they are moved.
     */
    public Integer folderId = StorageConstants.ROOT_FOLDER_ID;
    public String name;
    public ArrayList<ScanPage> pages = new ArrayList<>();

    public ScanDocument() {
    }

    public int getPageCount() {
        return pages.size();
    }

    public ScanPage getPage(int index) {
        return pages.get(index);
    }

    public void addPage(ScanPage page) {
        pages.add(page);
    }

    /** Stores the document; without withPages an already stored one keeps its stored pages. **/
    public void save(ScanApp scanApp, boolean withPages) {
        scanApp.scanStorage.saveDocument(this, withPages);
    }

    /** Deletes the page images and the stored document. **/
    public void delete(ScanApp scanApp) {
        // The image files are deleted even for a document that was never stored.
        for (ScanPage page : pages)
            page.imageFile.delete();
        // An unsaved document has no row to remove.
        if (id != null)
            scanApp.scanStorage.deleteDocument(id);
    }

    protected ScanDocument(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        folderId = (Integer) in.readValue(Integer.class.getClassLoader());
        // The read order must match writeToParcel; the pages are rebuilt through ScanPage.CREATOR.
        name = in.readString();
        pages = in.createTypedArrayList(ScanPage.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(folderId);
        dest.writeString(name);
        dest.writeTypedList(pages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanDocument> CREATOR = new Creator<ScanDocument>() {
        @Override
        public ScanDocument createFromParcel(Parcel in) {
            return new ScanDocument(in);
        }

        @Override
        public ScanDocument[] newArray(int size) {
            return new ScanDocument[size];
        }
    };
}
