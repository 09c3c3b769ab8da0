// Stand-in for AppCompat's AlertDialog and its Builder, on the framework AlertDialog.
package b.b.k;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class i extends AlertDialog {

    i(Context context) {
        super(context);
    }

    public static class a_2 {
        public final Params a = new Params();
        private final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 f(int title) {
            a.title = title;
            return this;
        }

        public a_2 b(int message) {
            a.message = message;
            return this;
        }

        public a_2 d(int text, DialogInterface.OnClickListener listener) {
            a.positive = text;
            a.positiveListener = listener;
            return this;
        }

        public a_2 c(int text, DialogInterface.OnClickListener listener) {
            a.negative = text;
            a.negativeListener = listener;
            return this;
        }

        public i a() {
            i dialog = new i(context);
            if (a.title != 0) dialog.setTitle(a.title);
            if (a.message != 0) dialog.setMessage(context.getString(a.message));
            if (a.positive != 0) dialog.setButton(BUTTON_POSITIVE, context.getString(a.positive), a.positiveListener);
            if (a.negative != 0) dialog.setButton(BUTTON_NEGATIVE, context.getString(a.negative), a.negativeListener);
            dialog.setCancelable(a.m);
            return dialog;
        }
    }

    public static class Params {
        public int title, message, positive, negative;
        public DialogInterface.OnClickListener positiveListener, negativeListener;
        public boolean m = true;
    }
}
