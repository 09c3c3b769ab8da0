/*
 * Builds an in-memory tree over Folder and ScanDocument data: folder nodes (type 0) wrap a Folder
 * and share its files and folders lists, while file nodes (type 1) wrap one document plus the
 * folder that lists it. buildChildren fills children lazily and recurses into subfolders, which
 * findNode then walks breadth-first. addChild, removeChild and rename change the Folder lists,
 * persist through save or scanStorage, and re-sort children by lower-case name. The node is
 * Parcelable and writes and reads its fields in one fixed order, children included.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ellatia.scanner.ScanApp;

import app.core.storage.StorageConstants;

import java.util.ArrayList;
import java.util.Collections;

/** Folder node with all it's content **/
public class FolderNode implements Parcelable {

    /**
     * Normally the same list object as item.files, so a change through either is seen by both; it
     * is a separate new list only when item.files was null. A file node holds exactly one document
     * here.
     */
    public ArrayList<ScanDocument> files;
    public ArrayList<Folder> folders;
    public Folder item;
    public byte nodeType;

    /**
     * Filled lazily by buildChildren, which compares its size with folder count plus file count to
     * decide whether to rebuild.
     */
    public ArrayList<FolderNode> children;

    /**
     * Folder node: it takes the folder's own lists by reference, so later edits to item.folders
     * and item.files reach this node, and children stays empty until buildChildren runs.
     */
    public FolderNode(Folder item)
    {
        this.item = item;
        nodeType = 0;
        files = item.files;
        if(files == null)
            files = new ArrayList<>();
        folders = item.folders;
        if(folders == null)
            folders = new ArrayList<>();
        children = new ArrayList<>();
    }

    /**
     * File node (type 1) holding exactly one document, with the root node's item as its
     * folder.
     */
    public FolderNode(ScanDocument file, ScanApp scanApp)
    {
        files = new ArrayList<>();
        nodeType = 1;

        files.add(file);
        folders = new ArrayList<>();
        // Requires scanApp.rootNode to be set already.
        item = scanApp.rootNode.item;

        children = new ArrayList<>();
    }

    public FolderNode(ScanDocument file, Folder item)
    {
        files = new ArrayList<>();
        nodeType = 1;

        files.add(file);
        folders = new ArrayList<>();
        this.item = item;

        children = new ArrayList<>();
    }

    /**
     * Does nothing on a file node. The folder is attached under item, saved, and wrapped in a node
     * whose subtree is built before that node joins children.
     */
    public void addChild(ScanApp scanApp, Folder folder)
    {
        if(isFile())
            return;

        // Add folder to this folder
        folder.parentId = item.id;
        item.folders.add(folder);
        Collections.sort(item.folders, new FolderComparator(item));
        // Keeps folders pointing at item.folders so getFolderCount matches the children count that
        // buildChildren checks.
        folders = item.folders;
        folder.save(scanApp, false, false);
        // nodes
        FolderNode newNode = new FolderNode(folder);
        newNode.buildChildren(scanApp);
        children.add(newNode);

        // Re-sorted after each insert by the same lower-case rule as buildChildren; adding "apple"
        // next to "Banana" puts it first, because "apple" sorts before "banana".
        Collections.sort( children, (n1, n2) -> n1.getName().toLowerCase().compareTo(n2.getName().toLowerCase()));
    }

    /** Remove child from parent and folder or file manager**/
    public FolderNode removeChild(ScanApp scanApp, int index)
    {
        if(isFile())
            return null;

        // Only the upper bound is checked; a negative index reaches children.remove, which throws
        // IndexOutOfBoundsException.
        if(index >= children.size())
        {
            return null;
        }

        FolderNode removedNode = children.remove(index);
        // delete files
        if(removedNode.isFile()) {
            // delete physical file
            removedNode.files.get(0).delete(scanApp);
            // The match is by document id in files, which normally is item.files, so the folder's
            // data loses the entry as well.
            for (int i = 0; i < files.size(); i++)
                if(files.get(i).id.equals(removedNode.files.get(0).id))
                {
                    files.remove(i);
                    break;
                }
        }
        else {
            // find the folder in this folder and delete it
            for (int i = 0; i < item.folders.size(); i++) {
                if (item.folders.get(i).id.equals(removedNode.item.id)) {
                    Folder removedFolder = item.folders.remove(i);
                    // the root folder's data is never deleted
                    if (!removedFolder.id.equals(StorageConstants.ROOT_FOLDER_ID)) {
                        scanApp.scanStorage.deleteFolder(removedFolder.id);
                        // A node built from this folder shares these lists, so the returned node's
                        // files and folders end up empty once they are cleared.
                        removedFolder.folders.clear();
                        removedFolder.folders = null;
                        removedFolder.files.clear();
                        removedFolder.files = null;
                    }
                    // Used for files list update on adapters
                    folders = item.folders;
                    break;
                }
            }
        }
        return removedNode;
    }

    /** Find a file or folder within this folder or at the given id **/
    public FolderNode findNode(ScanApp scanApp, Integer id, boolean includeFolders, boolean returnFolders, boolean returnFiles)
    {
        // This is a very lazy way of searching but it should work with a combination of parameters

        FolderNode found = null;
        // Folders are searched first; files are searched only if no folder matched. The root id
        // short-circuits to the root node.
        if(returnFolders)
        {
            // The root check runs before any search, so that id returns the root node whatever
            // includeFolders is.
            if(id.equals(StorageConstants.ROOT_FOLDER_ID))
            {
                // return the root node if it is the id.
                found = scanApp.rootNode;
            }
            else
            {
                // Only the direct children already built are checked; nothing is built here, so a
                // node with empty children finds nothing.
                if(!includeFolders) {
                    for (int i = 0; i < getChildCount(); i++) {
                        if (children.get(i).getId().equals(id) && children.get(i).isFolder()) {
                            found = children.get(i);
                            break;
                        }
                    }
                }
                else
                {
                    // Breadth-first walk: the queue starts with this node's children and appends
                    // each dequeued folder's children, so a match one level down is found before
                    // one two levels down.
                    ArrayList<FolderNode> searchChildren = new ArrayList<>(buildChildren(scanApp));
                    while(searchChildren.size() > 0)
                    {
                        FolderNode c = searchChildren.remove(0);
                        if(c.getId().equals(id) && c.isFolder())
                        {
                            found = c;
                            break;
                        }
                        else if(c.isFolder())
                        {
                            searchChildren.addAll(c.buildChildren(scanApp));
                        }
                    }
                }
            }
        }

        // Files are searched only when no folder matched, so an id held by both a folder and a
        // file yields the folder when both flags are true.
        if(returnFiles && found == null)
        {
            if(!includeFolders) {
                for (int i = 0; i < getChildCount(); i++) {
                    if (children.get(i).getId().equals(id) && children.get(i).isFile()) {
                        found = children.get(i);
                        break;
                    }
                }
            }
            else
            {
                ArrayList<FolderNode> searchChildren = new ArrayList<>(buildChildren(scanApp));
                while(searchChildren.size() > 0)
                {
                    FolderNode c = searchChildren.remove(0);
                    if(c.getId().equals(id) && c.isFile())
                    {
                        found = c;
                        break;
                    }
                    else if(c.isFolder())
                    {
                        searchChildren.addAll(c.buildChildren(scanApp));
                    }
                }
            }
        }
        return found;
    }

    /** Prepare children with lazy loading pattern **/
    public ArrayList<FolderNode> buildChildren(ScanApp scanApp)
    {
        if(children == null)
            children = new ArrayList<>();

        // Rebuilds only when the count differs. A folder with 2 files and 1 subfolder expects 3
        // children: a list of 3 is kept even if stale, and an empty list is rebuilt.
        if(children.size() != getFolderCount() + files.size())
        {
            // recreate

            if(isFile())
            {
                // link file with scan app
                ArrayList<FolderNode> fileChildren = new ArrayList<>();
                // A file node returns a new one-element list and leaves children unchanged, so
                // each call builds another node.
                fileChildren.add(new FolderNode(files.get(0), scanApp));
                return fileChildren;
            }
            else {
                // files with root consideration
                children = new ArrayList<>();
                for (int i = 0; i < files.size(); i++)
                    children.add(new FolderNode(files.get(i), item));

                // folders
                for (int i = 0; i < folders.size(); i++)
                {
                    FolderNode n = new FolderNode(folders.get(i));
                    // For browsing and search need to have the children for the logic to work
                    n.buildChildren(scanApp);
                    children.add(n);
                }

                // Files and folders are mixed by lower-case name: "b.pdf" and "A" become "A",
                // "b.pdf".
                Collections.sort( children, (n1, n2) -> n1.getName().toLowerCase().compareTo(n2.getName().toLowerCase()));
            }
        } // else There is currently information and we'll keep what we have

        return children;
    }

    /**
     * A file node with an empty files list yields -1.
     */
    public Integer getId()
    {
        if (isFolder()) {
            return item.id;
        } else if(files.size() > 0) {
            return files.get(0).id;
        }
        return -1;
    }

    public String getName()
    {
        if (isFolder()) {
            return item.name;
        } else if(files.size() > 0) {
            return files.get(0).name;
        }
        return "";
    }

    public Integer getFolderCount()
    {
        return folders.size();
    }

    public Integer getChildCount()
    {
        return children.size();
    }

    public Boolean isFolder()
    {
        return nodeType == 0;
    }

    public Boolean isFile()
    {
        return nodeType == 1;
    }

    /**
     * position indexes the sorted children and only supplies the id. nodeType here is the
     * parameter, not the field, and selects whether files or folders is searched. An empty name
     * keeps the old one, but the entry is still saved.
     */
    public void rename(ScanApp scanApp, String s, int position, byte nodeType)
    {
        Integer id = children.get(position).getId();
        if(nodeType == 1) {
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).id.equals(id)) {
                    ScanDocument file = files.get(i);
                    if (!s.isEmpty())
                        file.name = s;
                    file.save(scanApp, false);
                    break;
                }
            }
        }
        if(nodeType == 0) {
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).id.equals(id)) {
                    Folder folder = folders.get(i);
                    if (!s.isEmpty())
                        folder.name = s;
                    folder.save(scanApp, false, false);
                    break;
                }
            }
        }
        // Child nodes hold the same document and folder objects, so the new name shows without a
        // rebuild; only the order may change.
        Collections.sort( children, (n1, n2) -> n1.getName().toLowerCase().compareTo(n2.getName().toLowerCase()));
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side alone would
     * misread every later field.
     */
    public FolderNode(Parcel in) {
        files = in.createTypedArrayList(ScanDocument.CREATOR);
        folders = in.createTypedArrayList(Folder.CREATOR);
        item = in.readParcelable(Folder.class.getClassLoader());
        nodeType = in.readByte();
        children = in.createTypedArrayList(FolderNode.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(files);
        dest.writeTypedList(folders);
        dest.writeParcelable(item, 0);
        dest.writeByte(nodeType);
        // Written recursively, so parceling a folder node carries its whole built subtree.
        dest.writeTypedList(children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FolderNode> CREATOR = new Creator<FolderNode>() {
        @Override
        public FolderNode createFromParcel(Parcel in) {
            return new FolderNode(in);
        }

        @Override
        public FolderNode[] newArray(int size) {
            return new FolderNode[size];
        }
    };

    public static int compareNamesIgnoreCase(FolderNode n1, FolderNode n2) {
        return n1.getName().toLowerCase().compareTo(n2.getName().toLowerCase());
    }

    public static int compareNamesAscending(FolderNode n1, FolderNode n2) {
        return n1.getName().toLowerCase().compareTo(n2.getName().toLowerCase());
    }
}
