/*
 * Stores folders and documents in two SQLite tables: folders form a tree through parent_id, and
 * each document row points at its folder and keeps its pages as JSON text listing each page's file
 * name and settings. onCreate makes the tables and the root folder row. loadFolder rebuilds a
 * folder with its whole subtree by recursion. The two save methods insert when the object has no
 * id and write the new row id back into it, and otherwise update that row. deleteFolder loads the
 * subtree first, so it can remove page files and document rows before the folder rows.
 */
package app.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellatia.scanner.ScanApp;

import app.model.Folder;
import app.model.FolderComparator;
import app.model.ScanDocument;
import app.model.ScanPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/** The app's store of folders and documents, in an SQLite database; the page images stay in files/scans. **/
public class ScanStorage extends SQLiteOpenHelper {

    private final ScanApp scanApp;

    public ScanStorage(ScanApp scanApp) {
        // The database file is scans.db at schema version 1; SQLiteOpenHelper runs onCreate only
        // when that file does not yet exist.
        super(scanApp, "scans.db", null, 1);
        this.scanApp = scanApp;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE folders (id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE documents (id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id INTEGER, name TEXT, pages TEXT)");
        ContentValues root = new ContentValues();
        // The root row gets an explicit id and no parent_id, so its parent reads back as NULL.
        root.put("id", StorageConstants.ROOT_FOLDER_ID);
        root.put("name", "");
        db.insert("folders", null, root);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String[] args(Integer id) {
        return new String[]{String.valueOf(id)};
    }

    /** The folder with its whole subtree, or null when it is not stored. **/
    public Folder loadFolder(Integer id) {
        SQLiteDatabase db = getReadableDatabase();
        Folder folder = new Folder();
        // The folder's own row is read first; with no such row the method returns null before it
        // reads any children.
        try (Cursor c = db.query("folders", new String[]{"parent_id", "name"}, "id = ?", args(id), null, null, null)) {
            if (!c.moveToFirst())
                return null;
            folder.id = id;
            // getInt would give 0 for NULL, which is the root's id, so a NULL parent is checked
            // for and kept as null.
            folder.parentId = c.isNull(0) ? null : c.getInt(0);
            folder.name = c.getString(1);
        }
        try (Cursor c = db.query("folders", new String[]{"id"}, "parent_id = ?", args(id), null, null, null)) {
            // Each child is loaded by a recursive call, so the recursion goes as deep as the
            // folder tree.
            while (c.moveToNext())
                folder.folders.add(loadFolder(c.getInt(0)));
        }
        Collections.sort(folder.folders, new FolderComparator(folder));
        try (Cursor c = db.query("documents", new String[]{"id", "name", "pages"}, "folder_id = ?", args(id), null, null, null)) {
            while (c.moveToNext()) {
                ScanDocument doc = new ScanDocument();
                doc.id = c.getInt(0);
                doc.folderId = id;
                doc.name = c.getString(1);
                // Each array entry holds the keys file, filter, brightness, contrast, color_mode
                // and crop, as saveDocument writes them.
                JSONArray pages = new JSONArray(c.getString(2));
                for (int i = 0; i < pages.length(); i++) {
                    JSONObject page = pages.getJSONObject(i);
                    ScanPage scanPage = new ScanPage(scanApp, page.getString("file"));
                    scanPage.filter.value = page.getInt("filter");
                    // Brightness and contrast are stored as plain JSON numbers and are narrowed
                    // back to byte here.
                    scanPage.brightnessSettings.value = (byte) page.getInt("brightness");
                    scanPage.contrastSettings.value = (byte) page.getInt("contrast");
                    scanPage.colorMode.value = page.getInt("color_mode");
                    JSONArray crop = page.getJSONArray("crop");
                    // Copies as many crop values as were stored; more values than corners holds
                    // would throw.
                    for (int j = 0; j < crop.length(); j++)
                        scanPage.crop.corners[j] = (float) crop.getDouble(j);
                    doc.addPage(scanPage);
                }
                folder.files.add(doc);
            }
        } catch (JSONException e) {
            // Malformed page JSON surfaces as an unchecked exception, so loading the folder fails
            // as a whole.
            throw new IllegalStateException(e);
        }
        return folder;
    }

    public void saveFolder(Folder folder) {
        ContentValues values = new ContentValues();
        values.put("parent_id", folder.parentId);
        values.put("name", folder.name);
        // A folder without an id is new: the row id from insert becomes its id. For example, the
        // first folder after the root gets id 1.
        if (folder.id == null)
            folder.id = (int) getWritableDatabase().insert("folders", null, values);
        else
            getWritableDatabase().update("folders", values, "id = ?", args(folder.id));
    }

    /** Deletes the folder with its subfolders and documents, page images included. **/
    public void deleteFolder(Integer id) {
        // The whole subtree is loaded first. An id with no row is ignored.
        Folder folder = loadFolder(id);
        if (folder == null)
            return;
        // This folder's documents go first, page images included; subfolders' documents are
        // removed inside the recursive calls, and this folder's row goes last.
        for (ScanDocument doc : folder.files)
            doc.delete(scanApp);
        for (Folder sub : folder.folders)
            deleteFolder(sub.id);
        getWritableDatabase().delete("folders", "id = ?", args(id));
    }

    public void saveDocument(ScanDocument doc, boolean withPages) {
        ContentValues values = new ContentValues();
        values.put("folder_id", doc.folderId);
        values.put("name", doc.name);
        // A new document always gets its pages written. Otherwise, without withPages, the pages
        // column is left out of the values, so update keeps the stored pages.
        if (withPages || doc.id == null) {
            JSONArray pages = new JSONArray();
            try {
                for (ScanPage page : doc.pages)
                    pages.put(new JSONObject().put("file", page.imageFile.getName())
                            .put("filter", page.filter.value)
                            .put("brightness", page.brightnessSettings.value)
                            .put("contrast", page.contrastSettings.value)
                            .put("color_mode", page.colorMode.value)
                            .put("crop", new JSONArray(page.crop.corners)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            values.put("pages", pages.toString());
        }
        // Insert for a new document, writing the row id into doc.id; update for a stored one.
        if (doc.id == null)
            doc.id = (int) getWritableDatabase().insert("documents", null, values);
        else
            getWritableDatabase().update("documents", values, "id = ?", args(doc.id));
    }

    /**
     * Removes only the row; ScanDocument.delete removes the page image files before calling this.
     */
    public void deleteDocument(Integer id) {
        getWritableDatabase().delete("documents", "id = ?", args(id));
    }
}
