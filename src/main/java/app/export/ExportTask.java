/*
 * Turns the selected scan nodes into shareable cache files and hands their content URIs to a
 * callback on the main looper. In mode 0, each non-folder node's first ScanDocument is written
 * page by page to JPEG through exportPageImages. createPdf reads those images back into a
 * PdfDocument, which is saved under a unique name and, when a password is set, reopened with
 * PdfBox and encrypted in place. Any other mode keeps only the JPEG files. Folder nodes are
 * skipped in both modes, and an exception while making one PDF is printed and that document is
 * skipped.
 */
package app.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import app.model.FolderNode;
import app.model.ScanDocument;
import app.model.ScanPage;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.ProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class ExportTask implements Runnable {

    /**
     * Called once on the main thread, possibly with an empty list.
     */
    public interface Callback {
        void onFilesReady(ArrayList<Uri> uris);
    }

    public byte mode;
    public String password;
    public Callback callback;
    /**
     * Bound to the main looper at construction, so the result reaches the UI thread whichever
     * thread calls run.
     */
    public Handler handler;
    public Context context;
    public FolderNode[] scanItems;

    /**
     * mode is narrowed to a byte, where 0 means PDF and anything else means JPEG; password must
     * not be null in mode 0, since run calls isEmpty on it.
     */
    public ExportTask(int mode, String password, Callback callback, Context context, FolderNode... scanItems) {
        this.mode = (byte) mode;
        this.password = password;
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.scanItems = scanItems;
    }

    /**
     * Loads each non-null page's bitmap, skips empty ones and writes the rest at JPEG quality 100
     * into the cache directory as doc-page.jpg. If that name is taken, a counter is added: for
     * example, with Scan-P1.jpg already present the file becomes Scan-P1_1.jpg, then
     * Scan-P1_2.jpg. It returns URIs in page order, and a page whose write throws is left out.
     */
    public final ArrayList<Uri> exportPageImages(ScanDocument scanDoc) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < scanDoc.getPageCount(); i++) {
            ScanPage page = scanDoc.getPage(i);
            if (page != null) {
                Bitmap bm = page.loadBitmap(false);
                if (bm.getByteCount() > 0) {
                    // create new image file
                    File f = new File(context.getCacheDir(), scanDoc.name + "-" + page.name + ".jpg");
                    int k = 1;
                    while (f.exists()) {
                        // if file exists, generate another name
                        f = new File(context.getCacheDir(), scanDoc.name + "-" + page.name + "_" + k + ".jpg");
                        k++;
                    }

                    try (FileOutputStream fos = new FileOutputStream(f)) {
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        // Wraps the file in a FileProvider content URI so other apps can read it
                        // once granted.
                        uris.add(FileProvider.getUriForFile(context, "com.ellatia.scanner.fileprovider", f));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Frees the bitmap's pixel memory once it has been compressed or skipped.
                bm.recycle();
            }
        }
        return uris;
    }

    @Override
    public void run() {
        ArrayList<Uri> uris = new ArrayList<>();
        if (mode == 0) {
            ArrayList<FolderNode> nodes = new ArrayList<>();
            Collections.addAll(nodes, scanItems);

            for (int i = 0; i < nodes.size(); i++) {
                FolderNode node = nodes.get(i);
                if (!node.isFolder()) {
                    // Only the first ScanDocument in a node's files is exported.
                    ScanDocument doc = node.files.get(0);
                    if (doc.getPageCount() != 0) {
                        // get image uris from this doc
                        ArrayList<Uri> imgs = exportPageImages(doc);

                        // create Pdf from image uris
                        try {
                            PdfDocument pdf = createPdf(imgs);
                            // createPdf returns null only when no page images were written.
                            if (pdf != null) {
                                // skip documents without pages
                                if (pdf.getPages().size() == 0) {
                                    pdf.close();
                                    continue;
                                }

                                //create new pdf file
                                File f = new File(context.getCacheDir(), doc.name + ".pdf");
                                int k = 1;
                                // Picks a free name: if Receipt.pdf exists, Receipt_1.pdf is tried
                                // next, then Receipt_2.pdf.
                                while (f.exists()) {
                                    // if file exists, then generate new file name
                                    f = new File(context.getCacheDir(), doc.name + "_" + k + ".pdf");
                                    k++;
                                }

                                //write pdf to file
                                try (FileOutputStream fos = new FileOutputStream(f)) {
                                    pdf.writeTo(fos);
                                } finally {
                                    // Closing in finally releases the document even when writing
                                    // fails.
                                    pdf.close();
                                }

                                // encrypt file if user set password
                                if (!password.isEmpty()) {
                                    // Uses the same password as owner and user password, denies
                                    // printing and content extraction, and sets a 128-bit key.
                                    AccessPermission ap = new AccessPermission();
                                    ap.setCanPrint(false);
                                    ap.setCanExtractContent(false);
                                    ProtectionPolicy spp = new StandardProtectionPolicy(password, password, ap);

                                    // Set key length
                                    spp.setEncryptionKeyLength(128);
                                    // Registers the SpongyCastle provider before PdfBox encrypts;
                                    // Security.addProvider does not add a provider a second time
                                    // under the same name.
                                    Security.addProvider(new BouncyCastleProvider());
                                    // encrypt file
                                    PDDocument document = PDDocument.load(f);
                                    try {
                                        document.protect(spp);

                                        // save encrypted file
                                        document.save(f);
                                    } finally {
                                        document.close();
                                    }
                                }

                                //get uri of pdf and add it to list of Uris, once it is encrypted
                                uris.add(FileProvider.getUriForFile(context, "com.ellatia.scanner.fileprovider", f));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // JPEG mode skips the page-count check; a document with no pages simply yields no
            // files.
            for (FolderNode node : scanItems) {
                if (!node.isFolder()) {
                    ScanDocument doc = node.files.get(0);
                    uris.addAll(exportPageImages(doc));
                }
            }
        }

        // Posting to the handler runs the callback on the main thread.
        handler.post(() -> {
            callback.onFilesReady(uris);
        });
    }

    /**
     * Reads each image URI back through the content resolver and decodes it. Each page is sized to
     * the bitmap's pixel dimensions and drawn at the origin, and the page number is i + 1 even
     * when earlier images were skipped. It returns null for an empty list; otherwise it returns an
     * open document that the caller must close.
     */
    public final PdfDocument createPdf(ArrayList<Uri> images) {
        if (images.size() == 0) return null;
        PdfDocument pdfDocument = new PdfDocument();
        for (int i = 0; i < images.size(); i++) {
            try (InputStream in = context.getContentResolver().openInputStream(images.get(i))) {
                Bitmap pageBitmap = BitmapFactory.decodeStream(in);
                if (pageBitmap.getByteCount() == 0) {
                    continue;
                }

                PdfDocument.PageInfo pageInfo = (new PdfDocument.PageInfo.Builder(pageBitmap.getWidth(),
                        pageBitmap.getHeight(), i + 1)).create();

                PdfDocument.Page page = pdfDocument.startPage(pageInfo);

                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();
                canvas.drawBitmap(pageBitmap, 0, 0, paint);
                pdfDocument.finishPage(page);
                pageBitmap.recycle();
            } catch (Exception e) {
            }
        }
        return pdfDocument;
    }
}
