// Stand-in for the billing library's transaction details: the purchase data that the app reads.
package d.c.a.a.a;

import java.util.Date;

public class r {
    public final PurchaseData d_4 = new PurchaseData();

    public r(Date purchaseTime, boolean autoRenewing) {
        d_4.d_4 = purchaseTime;
        d_4.h = autoRenewing;
    }

    public static class PurchaseData {
        public Date d_4;
        public boolean h;
    }
}
