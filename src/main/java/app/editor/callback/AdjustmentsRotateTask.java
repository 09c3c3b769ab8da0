/*
 * Rotates the page a quarter turn clockwise. The image view animates a 90° spin on the main thread
 * while the background step advances the EXIF orientation, writes it to the page file and renders
 * a new bitmap at the view's stored size. The result then replaces the spinning image and clears
 * the activity's rotating flag.
 */
package app.editor.callback;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.view.animation.LinearInterpolator;

import com.ellatia.scanner.activity.editor.AdjustmentsActivity;

import java.io.File;

public class AdjustmentsRotateTask extends AsyncTask {

    public final AdjustmentsActivity activity;

    public AdjustmentsRotateTask( AdjustmentsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.imageView.animate().rotationBy( 90f ).setDuration( 350L ).setInterpolator( new LinearInterpolator() ).start();
    }

    @Override
    public Object doInBackground( Object[] objects ) {
        // Turns the EXIF orientation 90° clockwise.
        byte orientation = activity.page.orientationInfo.orientation;
        final byte previous = orientation;
        // Cycle: 1 → 6 → 3 → 8 → 1; any other stored value is written back unchanged.
        if( orientation == 1 )
            orientation = 6;
        else if( orientation == 6 )
            orientation = 3;
        else if( orientation == 3 )
            orientation = 8;
        else if( orientation == 8 )
            orientation = 1;
        // The in-memory orientation is updated first, and restored if the EXIF write below fails,
        // so the page and its file agree.
        activity.page.orientationInfo.orientation = orientation;
        File outputFile = activity.page.imageFile;
        try {
            ExifInterface editor = new ExifInterface( outputFile.getAbsolutePath() );
            editor.setAttribute( ExifInterface.TAG_ORIENTATION, String.valueOf( orientation ) );
            editor.saveAttributes();
        }
        catch( Exception ex ) {
            activity.page.orientationInfo.orientation = previous;
        }
        // Renders even when the EXIF write failed, so the view then shows the page in its previous
        // orientation.
        return activity.page.render( true, true, true, true, activity.width, activity.height, false );
    }

    @Override
    public void onPostExecute( Object result ) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute( bitmap );
        activity.imageView.clearAnimation();
        activity.imageView.animate().cancel();
        // The new bitmap already includes the turn, so the animated rotation is reset to 0 to
        // avoid showing it turned twice.
        activity.imageView.setRotation( 0F );
        activity.imageView.setImageBitmap( bitmap );
        activity.rotating = false;
    }

}
