/*
 * After the markup image view is laid out, fits the page image into it while keeping its aspect
 * ratio, and sizes the paint view to the fitted area. It shows the base bitmap and a paint bitmap
 * from the processor's source, both scaled to that area so strokes line up with the page. The
 * scale factors are stored on the activity.
 */
package app.editor.callback;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ellatia.scanner.activity.editor.MarkupActivity;

public class MarkupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final MarkupActivity activity;

    public final Bitmap bitmap;

    public MarkupLayoutListener( MarkupActivity activity, Bitmap bitmap ) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onGlobalLayout() {
        activity.imageView.getViewTreeObserver().removeOnGlobalLayoutListener( this );
        float imageViewHeight = activity.imageView.getHeight();
        float imageViewWidth = activity.imageView.getWidth();
        float imageHeight = activity.imageHeight;
        float imageWidth = activity.imageWidth;
        // Full view size, kept because the fitted width and height below overwrite imageViewWidth
        // and imageViewHeight.
        float screenWidth = activity.imageView.getWidth();
        float screenHeight = activity.imageView.getHeight();

        Bitmap paintBitmap = activity.processor.bitmapSource.createBitmap();

        if( imageViewWidth / imageViewHeight != imageWidth / imageHeight ) {
            activity.scaleY = imageViewHeight / imageHeight;
            // Example: view 1000×2000 with image 500×500 gives scaleY 4 against a width ratio of
            // 2, so the width limits the fit; the scale becomes 2 and the unused 1000 px of height
            // are collapsed, leaving a 1000×1000 paint area.
            if( activity.scaleY > imageViewWidth / imageWidth ) {
                // Margins above and below.
                activity.scaleX = imageViewWidth / imageWidth;
                activity.scaleY = activity.scaleX;
                // Equals the view height minus the scaled image height.
                float collapseSize = ( imageViewHeight / activity.scaleX - imageHeight ) * activity.scaleX;
                ViewGroup.LayoutParams params = activity.paintView.getLayoutParams();
                float paintHeight = imageViewHeight - collapseSize;
                params.width = (int) imageViewWidth;
                params.height = (int) paintHeight;
                activity.paintView.setLayoutParams( params );
                paintBitmap = Bitmap.createScaledBitmap( paintBitmap, params.width, (int) imageViewHeight - (int) collapseSize, false );
                imageViewHeight = paintHeight;
            }
            else {
                // Margins at the sides.
                activity.scaleX = activity.scaleY;
                // Example: view 2000×1000 with image 500×500 gives scale 2 and collapses 1000 px
                // of width, leaving 1000×1000.
                float collapseSize = ( imageViewWidth / activity.scaleY - imageWidth ) * activity.scaleY;
                ViewGroup.LayoutParams params = activity.paintView.getLayoutParams();
                float paintWidth = imageViewWidth - collapseSize;
                params.width = (int) paintWidth;
                params.height = (int) imageViewHeight;
                activity.paintView.setLayoutParams( params );
                paintBitmap = Bitmap.createScaledBitmap( paintBitmap, (int) imageViewWidth - (int) collapseSize, params.height, false );
                imageViewWidth = paintWidth;
            }
        }
        else {
            activity.scaleY = imageViewHeight / imageHeight;
            activity.scaleX = imageViewWidth / imageWidth;
            imageViewWidth = screenWidth;
            imageViewHeight = screenHeight;
        }
        activity.imageView.setImageBitmap( Bitmap.createScaledBitmap( bitmap, (int) imageViewWidth, (int) imageViewHeight, false ) );
        activity.paintView.bitmap = paintBitmap;
        // A new paint bitmap starts with no strokes counted.
        activity.paintView.strokeCount = 0;
    }

}
