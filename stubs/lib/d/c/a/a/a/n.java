// Stand-in for the in-app billing library's BillingProcessor: a service that answers unpaid. Nothing is
// offered or owned, and every purchase is refused, unless a test's own call (offer, own, purchased) says so.
package d.c.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class n {
    static final Map<String, String> catalogue = new ConcurrentHashMap<>();
    static final Map<String, r> owned = new ConcurrentHashMap<>();

    final h handler;
    volatile boolean ready;

    n(h handler) {
        this.handler = handler;
    }

    public static boolean p(Context context) {
        return true;
    }

    public static n B(Context context, String licenseKey, String merchantId, h handler) {
        return new n(handler);
    }

    /** Connects, then reports on the main thread that billing is initialised. **/
    public void n() {
        ready = true;
        new Handler(Looper.getMainLooper()).post(handler::p);
    }

    public boolean q() {
        return ready;
    }

    public boolean r() {
        return ready;
    }

    /** Answers the catalogue's details of the product, or an error when it offers none. **/
    public void k(String productId, j listener) {
        String price = catalogue.get(productId);
        if (price == null)
            listener.b("No details for " + productId);
        else
            listener.a(Collections.singletonList(new t(price)));
    }

    public List<String> y() {
        return new ArrayList<>(owned.keySet());
    }

    /** The owned subscription's transaction details, null when it is not owned. **/
    public r s(String productId) {
        return owned.get(productId);
    }

    /** Refuses the purchase: 7 when the product is owned already, else 3 (billing unavailable). **/
    public void G(Activity activity, String productId) {
        int code = owned.containsKey(productId) ? 7 : 3;
        Log.i("BillingProcessor", "purchase of " + productId + " refused: " + code);
        new Handler(Looper.getMainLooper()).post(() -> handler.o(code, new Throwable("Purchase refused: " + code)));
    }

    /** Reloads the owned purchases and reports on the main thread. **/
    public void z(i listener) {
        new Handler(Looper.getMainLooper()).post(listener::a);
    }

    // For tests: put a product with its price in the catalogue, make one owned, or complete its purchase.
    public static void offer(String productId, String price) {
        catalogue.put(productId, price);
    }

    public static r own(String productId, Date purchaseTime, boolean autoRenewing) {
        r details = new r(purchaseTime, autoRenewing);
        owned.put(productId, details);
        return details;
    }

    public void purchased(String productId, Date purchaseTime, boolean autoRenewing) {
        handler.m(productId, own(productId, purchaseTime, autoRenewing));
    }

    public static void reset() {
        catalogue.clear();
        owned.clear();
    }

    public interface h {
        void m(String productId, r details);

        void g();

        void o(int errorCode, Throwable error);

        void p();
    }

    public interface j {
        void a(List<t> list);

        void b(String error);
    }

    public interface i {
        void a();

        void b();
    }
}
