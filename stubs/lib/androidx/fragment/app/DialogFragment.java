// Stand-in for the Fragment library's DialogFragment, on the framework DialogFragment.
package androidx.fragment.app;

import android.os.Bundle;

public class DialogFragment extends android.app.DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // AppCompat's dialogs have a minimum width; the framework's plain dialog theme has none
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_MinWidth);
        super.onCreate(savedInstanceState);
    }
}
