/*
 * Shows a dialog with a signature pad and hands the drawn bitmap to a `SignatureResultListener`.
 * The result is a two-element array tagged with byte 2, whose bitmap is null on cancel. Delete,
 * accept and the divider stay hidden until the pad reports a signature and hide again after
 * clearing.
 */
package app.premium.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.ellatia.scanner.R;
import com.ellatia.scanner.util.painter.views.SignaturePad;

import app.util.SignatureResultListener;

public class SignatureCreatorFragment extends DialogFragment {
    public SignaturePad signaturePad;
    public Button deleteButton;
    public Button acceptButton;
    public View divider;
    public SignatureResultListener resultListener;
    public int signatureSize;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getDialog() != null && getDialog().getWindow() != null){
            // The dialog animation style is applied only if the dialog and its window already
            // exist at this point; otherwise this step is skipped.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_signature_creator, container);

        if(getDialog() != null) {
            if(getDialog().getWindow() != null){
                getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            // Outside taps cannot close the dialog, so the dialog ends through cancel or accept.
            getDialog().setCanceledOnTouchOutside(false);
        }

        Button cancelButton = rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(view -> {
            // Unlike accept, this calls the listener without checking it, so a listener must be
            // supplied.
            resultListener.onResult(new Object[]{(byte)2, null});
            dismissAllowingStateLoss();
        });
        divider = rootView.findViewById(R.id.view_divider);
        signaturePad = rootView.findViewById(R.id.imageView_sign_area);
        deleteButton = rootView.findViewById(R.id.btn_delete);
        deleteButton.setVisibility(View.GONE);
        acceptButton = rootView.findViewById(R.id.btn_accept_signature);
        acceptButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);

        deleteButton.setOnClickListener(view -> {
            signaturePad.clear();
            acceptButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        });

        // Square ARGB_8888 bitmap at 4 bytes per pixel, so a size of 500 takes 1,000,000 bytes.
        // The size must be positive or `createBitmap` throws.
        Bitmap signatureImage = Bitmap.createBitmap(signatureSize, signatureSize, Bitmap.Config.ARGB_8888);
        signaturePad.setMaxWidth(signaturePad.getMinimumWidth());
        signaturePad.setSignatureBitmap(signatureImage);
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSigned() {
                acceptButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        });

        acceptButton.setOnClickListener(view -> {
            if(resultListener != null) {
                // Nothing is sent and the dialog stays open when the listener is null or the pad
                // returns no bitmap.
                Bitmap acceptedBitmap = signaturePad.getSignatureBitmap(false);
                if(acceptedBitmap != null) {
                    resultListener.onResult(new Object[]{(byte)2, acceptedBitmap});
                    dismissAllowingStateLoss();
                }
            }
        });


        return rootView;
    }

    public SignatureCreatorFragment(int defSignatureSize, SignatureResultListener listener) {
        this.signatureSize = defSignatureSize;
        resultListener = listener;
    }
}
