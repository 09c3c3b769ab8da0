/*
 * Walks the app's screens in order inside Robolectric, following each one to the next screen it
 * starts. Permissions from the manifest are granted first. The first intent comes from the
 * "launch" property or the launcher entry, with extras parsed from "launch.extras". A loop of at
 * most ten rounds then builds the activity for the current intent, idles the looper, prints its
 * texts, saves a PNG of its decor view, and takes the next started intent.
 */
package com.ellatia.scanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the host would: the launcher activity (or -Dlaunch=<class> with
 * -Dlaunch.extras=key=value,...), then each activity it starts; prints every screen's visible
 * texts and writes its picture to target/screens/. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the user allows what the manifest asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        String name = System.getProperty("launch", "");
        // An empty "launch" property selects the launcher intent; if getLaunchIntentForPackage
        // returns null, the loop runs no round.
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // Entries without "=" are skipped. The split limit of 2 keeps later "=" in the value, so
        // "q=a=b" gives key "q" and value "a=b". Whole integers such as "-3" become int extras,
        // while "3.5" stays a string. A digit run beyond int range makes parseInt throw.
        for (String extra : System.getProperty("launch.extras", "").split(",")) {
            String[] kv = extra.split("=", 2);
            if (kv.length == 2)
                if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                else intent.putExtra(kv[0], kv[1]);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Ten screens at most; the chain also ends as soon as an activity starts nothing.
        for (int i = 1; intent != null && i <= 10; i++) {
            // The class is loaded by name so that the activity is built with the very intent that
            // started it, extras included.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs work the screen posted during setup, so that the texts and picture reflect it.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + type.getSimpleName() + ": " + activity.getTitle());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // Math.max with 1 avoids createBitmap's exception for a zero width or height when the
            // view has not been laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The round number keeps files in order and keeps names distinct when the same
            // activity shows up twice.
            File png = new File(dir, i + "-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + png);
            // Consumes the recorded intent; null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
