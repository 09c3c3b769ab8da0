/*
 * Robolectric tests for FolderNode trees rooted at app.rootNode. They add folders and documents,
 * rename, remove, look up by id and round-trip through a Parcel. Stored results are checked on a
 * root rebuilt from Folder.getRoot and buildChildren, not on the in-memory tree.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.ellatia.scanner.ScanApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FolderNodeTest {

    private final ScanApp app = (ScanApp) RuntimeEnvironment.getApplication();

    private ScanDocument document(Folder folder, String name) throws Exception {
        ScanDocument doc = new ScanDocument();
        doc.name = name;
        doc.folderId = folder.id;
        for (int i = 0; i < 2; i++) {
            String file = name + i + ".jpg";
            // Page files are created empty; only their presence and later deletion matter here.
            assertTrue(new File(app.getFilesDir(), "scans/" + file).createNewFile());
            ScanPage page = new ScanPage(app, file);
            // Page i gets brightness 60 + i, so page 1 holds 61, the value the assertions look
            // for.
            page.brightnessSettings.value = (byte) (60 + i);
            doc.addPage(page);
        }
        doc.save(app, true);
        // Adds the document to the in-memory folder only; buildChildren must run before it shows
        // among the node's children.
        folder.files.add(doc);
        return doc;
    }

    private Folder folder(String name) {
        Folder folder = new Folder();
        folder.name = name;
        return folder;
    }

    private FolderNode reloadedRoot() {
        // Built straight from storage, so it shows only what was saved.
        FolderNode root = new FolderNode(Folder.getRoot(app));
        root.buildChildren(app);
        return root;
    }

    private ArrayList<String> names(FolderNode node) {
        ArrayList<String> names = new ArrayList<>();
        for (FolderNode child : node.children)
            names.add(child.getName());
        return names;
    }

    @Test
    public void addAndRenameAreSortedAndStored() throws Exception {
        FolderNode root = app.rootNode;
        root.addChild(app, folder("travel"));
        root.addChild(app, folder("Bills"));
        // Bills was added after travel but is stored first, so the list is kept sorted as it
        // grows.
        assertEquals("Bills", root.item.folders.get(0).name);
        ScanDocument doc = document(root.item, "contract");
        root.buildChildren(app);
        assertEquals("[Bills, contract, travel]", names(root).toString());

        // The last argument is 1 for the document row and 0 for the folder rows in these calls.
        root.rename(app, "Agreement", 1, (byte) 1);
        // After the first rename the order is Agreement, Bills, travel, so index 1 is now Bills.
        root.rename(app, "Receipts", 1, (byte) 0);
        // An empty name leaves travel unchanged, as the reloaded names show.
        root.rename(app, "", 2, (byte) 0);

        FolderNode reloaded = reloadedRoot();
        assertEquals("[Agreement, Receipts, travel]", names(reloaded).toString());
        assertEquals(2, reloaded.children.get(0).files.get(0).getPageCount());
        // The per-page brightness survives the reload.
        assertEquals(61, reloaded.children.get(0).files.get(0).getPage(1).brightnessSettings.value);
        assertEquals(doc.id, reloaded.children.get(0).getId());
        assertEquals(app.getString(com.ellatia.scanner.R.string.root_folder_name), reloaded.getName());
    }

    @Test
    public void removeDeletesFilesAndStoredData() throws Exception {
        FolderNode root = app.rootNode;
        root.addChild(app, folder("Work"));
        FolderNode work = root.children.get(0);
        work.addChild(app, folder("Old"));
        ScanDocument inner = document(work.children.get(0).item, "inner");
        ScanDocument top = document(root.item, "top");
        root.buildChildren(app);

        // Index 0 holds the document top here, as isFile confirms, and removing it deletes both of
        // its page files.
        FolderNode removed = root.removeChild(app, 0);
        assertTrue(removed.isFile());
        assertFalse(top.getPage(0).imageFile.exists());
        assertFalse(top.getPage(1).imageFile.exists());
        // An index past the end returns null instead of throwing.
        assertNull(root.removeChild(app, 5));

        // Removing Work also deletes the files of the document held in its subfolder Old.
        root.removeChild(app, 0);
        assertTrue(root.folders.isEmpty());
        assertFalse(inner.getPage(0).imageFile.exists());

        FolderNode reloaded = reloadedRoot();
        assertTrue(reloaded.children.isEmpty());
        // The stored record of the removed folder is gone as well.
        assertNull(app.scanStorage.loadFolder(work.item.id));
    }

    @Test
    public void findNodeAmongChildrenAndSubtree() throws Exception {
        FolderNode root = app.rootNode;
        root.addChild(app, folder("A"));
        FolderNode a = root.children.get(0);
        a.addChild(app, folder("B"));
        Folder b = a.children.get(0).item;
        ScanDocument deep = document(b, "deep");

        // Id 0 returns the root node itself.
        assertSame(root, root.findNode(app, 0, false, true, false));
        assertEquals(a.getId(), root.findNode(app, a.getId(), false, true, false).getId());
        // b sits two levels down: this flag combination finds nothing, while the next one, with
        // the first flag true, reaches it.
        assertNull(root.findNode(app, b.id, false, true, true));
        assertEquals(b.id, root.findNode(app, b.id, true, true, false).getId());
        FolderNode file = root.findNode(app, deep.id, true, false, true);
        assertTrue(file.isFile());
        assertEquals("deep", file.getName());
        // An id that was never created gives null.
        assertNull(root.findNode(app, 99, true, true, true));
    }

    @Test
    public void parcelRoundTrip() throws Exception {
        FolderNode root = app.rootNode;
        root.addChild(app, folder("Inbox"));
        document(root.item, "scan");
        root.buildChildren(app);

        Parcel parcel = Parcel.obtain();
        root.writeToParcel(parcel, 0);
        // The read position must go back to the start before the parcel is read.
        parcel.setDataPosition(0);
        FolderNode copy = FolderNode.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(root.getName(), copy.getName());
        assertEquals(root.getId(), copy.getId());
        assertTrue(copy.isFolder());
        assertEquals("[Inbox, scan]", names(copy).toString());
        ScanDocument doc = copy.files.get(0);
        assertEquals("scan", doc.name);
        // The copy refers to the same image file, with the page name and brightness carried along.
        assertEquals(root.files.get(0).getPage(1).imageFile, doc.getPage(1).imageFile);
        assertEquals("scan1", doc.getPage(1).name);
        assertEquals(61, doc.getPage(1).brightnessSettings.value);
        assertEquals("Inbox", copy.item.folders.get(0).name);
    }
}
