// Stand-in for PdfBox-Android's PDDocument: hands on to Apache PDFBox's.
package com.tom_roush.pdfbox.pdmodel;

import com.tom_roush.pdfbox.pdmodel.encryption.ProtectionPolicy;

import java.io.File;
import java.io.IOException;

public class PDDocument {
    private final org.apache.pdfbox.pdmodel.PDDocument document;

    private PDDocument(org.apache.pdfbox.pdmodel.PDDocument document) {
        this.document = document;
    }

    public static PDDocument load(File file) throws IOException {
        return new PDDocument(org.apache.pdfbox.pdmodel.PDDocument.load(file));
    }

    public void protect(ProtectionPolicy policy) throws IOException {
        document.protect(policy.policy);
    }

    public void save(File file) throws IOException {
        document.save(file);
    }

    public void close() throws IOException {
        document.close();
    }
}
