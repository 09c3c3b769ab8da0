// Stand-in for PdfBox-Android's resource loader: Apache PDFBox, which does the PDF work here, needs no Android assets.
package com.tom_roush.pdfbox.util;

import android.content.Context;

public class PDFBoxResourceLoader {

    public static void init(Context context) {
    }
}
