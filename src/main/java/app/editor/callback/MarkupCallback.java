/*
 * Draw listener for the markup paint view that only keeps a reference to the markup activity.
 */
package app.editor.callback;

import com.ellatia.scanner.activity.editor.MarkupActivity;
import com.lht.paintview.PaintView;

public class MarkupCallback implements PaintView.OnDrawListener {

    public final MarkupActivity activity;

    public MarkupCallback( MarkupActivity activity ) {
        this.activity = activity;
    }

}
