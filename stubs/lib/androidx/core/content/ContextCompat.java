// Stand-in for core's ContextCompat.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.concurrent.Executor;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int getColor(Context context, int colorRes) {
        return context.getColor(colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return context.getDrawable(drawableRes);
    }

    public static Executor getMainExecutor(Context context) {
        // Needs API 28 here, while AndroidX falls back to a main-looper handler on older versions.
        return context.getMainExecutor();
    }
}
