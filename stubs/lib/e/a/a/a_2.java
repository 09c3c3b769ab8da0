// Stand-in for a link movement method with a click listener: a LinkMovementMethod that first offers
// each tapped link's URL to `a`, and opens the link as usual when `a` does not take it.
package e.a.a;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class a_2 extends LinkMovementMethod {
    public OnLinkClickListener a;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && a != null) {
            Layout layout = widget.getLayout();
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            for (URLSpan link : buffer.getSpans(off, off, URLSpan.class)) {
                if (a.a(widget, link.getURL()))
                    return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public interface OnLinkClickListener {
        boolean a(TextView textView, String url);
    }
}
