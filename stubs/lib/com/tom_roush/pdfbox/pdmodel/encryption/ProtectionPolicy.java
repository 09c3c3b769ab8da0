// Stand-in for PdfBox-Android's ProtectionPolicy: hands on to Apache PDFBox's.
package com.tom_roush.pdfbox.pdmodel.encryption;

public abstract class ProtectionPolicy {
    public final org.apache.pdfbox.pdmodel.encryption.ProtectionPolicy policy;

    ProtectionPolicy(org.apache.pdfbox.pdmodel.encryption.ProtectionPolicy policy) {
        this.policy = policy;
    }

    public void setEncryptionKeyLength(int length) {
        policy.setEncryptionKeyLength(length);
    }
}
