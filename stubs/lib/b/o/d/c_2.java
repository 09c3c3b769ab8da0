// Stand-in for the Fragment library's DialogFragment, on the framework DialogFragment.
package b.o.d;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class c_2 extends DialogFragment {
    public Dialog f0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // AppCompat's dialogs have a minimum width; the framework's plain dialog theme has none
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_MinWidth);
        H(savedInstanceState);
    }

    public void H(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        f0 = super.onCreateDialog(savedInstanceState);
        return f0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return Q(inflater, container, savedInstanceState);
    }

    public View Q(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public final void onDestroy() {
        R();
    }

    public void R() {
        super.onDestroy();
    }

    public AppCompatActivity i() {
        return (AppCompatActivity) getActivity();
    }

    public Context l() {
        return getContext();
    }

    public Context x() {
        return getContext();
    }

    public String A(int resId) {
        return getString(resId);
    }

    public void z0() {
        dismissAllowingStateLoss();
    }

    public void y0() {
        dismiss();
    }

    public void D0(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void w0(Intent intent) {
        startActivity(intent);
    }
}
