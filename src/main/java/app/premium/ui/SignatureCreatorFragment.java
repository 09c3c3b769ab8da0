package app.premium.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.ellatia.scanner.R;
import com.ellatia.scanner.util.painter.views.SignaturePad;

import app.util.SignatureResultListener;

public class SignatureCreatorFragment extends b.o.d.c_2 {
    public SignaturePad signaturePad;
    public Button deleteButton;
    public Button acceptButton;
    public View divider;
    public SignatureResultListener resultListener;
    public int signatureSize;


    @Override
    public void H(Bundle savedInstanceState) {
        super.H(savedInstanceState);
        if(f0 != null && f0.getWindow() != null){
            f0.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
    }

    @Override
    public View Q(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_signature_creator, container);

        if(f0 != null) {
            if(f0.getWindow() != null){
                f0.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            f0.setCanceledOnTouchOutside(false);
        }

        Button cancelButton = rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(view -> {
            resultListener.onResult(new Object[]{(byte)2, null});
            z0();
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
                Bitmap acceptedBitmap = signaturePad.getSignatureBitmap(false);
                if(acceptedBitmap != null) {
                    resultListener.onResult(new Object[]{(byte)2, acceptedBitmap});
                    z0();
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
