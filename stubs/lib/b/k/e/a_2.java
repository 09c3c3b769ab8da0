// Stand-in for core's ContextCompat.
package b.k.e;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.concurrent.Executor;

public class a_2 {

    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int c(Context context, int colorRes) {
        return context.getColor(colorRes);
    }

    public static Drawable e(Context context, int drawableRes) {
        return context.getDrawable(drawableRes);
    }

    public static Executor h(Context context) {
        return context.getMainExecutor();
    }
}
