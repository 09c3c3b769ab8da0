/*
 * Renders the contrast preview off the main thread at the activity's stored size, showing the
 * progress bar meanwhile. The first argument must be an existing file, but the render itself reads
 * from the activity's processor, not from that file.
 */
package app.editor.callback;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.ellatia.scanner.activity.editor.ContrastActivity;

import java.io.File;

public class ContrastLoadTask extends AsyncTask {

    public final ContrastActivity activity;

    public ContrastLoadTask(ContrastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.progressBar.setVisibility( View.VISIBLE );
    }

    @Override
    public Object doInBackground( Object[] objects ) {
        File[] sourceFiles = (File[]) objects;
        // With no file, or one that doesn't exist, null is returned and the image view is cleared.
        if( sourceFiles.length == 0 )
            return null;
        File inputFile = sourceFiles[0];
        if( inputFile == null || !inputFile.exists() )
            return null;
        return activity.processor.render( false, false, true, true, activity.width, activity.height, false );
    }

    @Override
    public void onPostExecute( Object result ) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute( bitmap );
        // Clearing busy lets the seek listener start the next render.
        activity.busy = false;
        activity.imageView.setImageBitmap( bitmap );
        activity.progressBar.setVisibility( View.INVISIBLE );
    }

}
