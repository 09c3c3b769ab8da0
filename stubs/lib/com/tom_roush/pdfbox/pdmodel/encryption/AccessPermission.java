// Stand-in for PdfBox-Android's AccessPermission: Apache PDFBox's.
package com.tom_roush.pdfbox.pdmodel.encryption;

public class AccessPermission extends org.apache.pdfbox.pdmodel.encryption.AccessPermission {
}
