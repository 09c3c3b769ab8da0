// Stand-in for PdfBox-Android's StandardProtectionPolicy: Apache PDFBox's, for owner and user password.
package com.tom_roush.pdfbox.pdmodel.encryption;

public class StandardProtectionPolicy extends ProtectionPolicy {

    public StandardProtectionPolicy(String ownerPassword, String userPassword, AccessPermission permissions) {
        super(new org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy(ownerPassword, userPassword, permissions));
    }
}
