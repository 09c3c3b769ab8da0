package app.model;

import java.util.Comparator;

/** Orders the subfolders of a folder by name, ignoring case. **/
public class FolderComparator implements Comparator<Folder> {

    /**
     * parent is not used; the order depends only on the names.
     */
    public FolderComparator(Folder parent) {
    }

    @Override
    public int compare(Folder f1, Folder f2) {
        return f1.name.compareToIgnoreCase(f2.name);
    }
}
