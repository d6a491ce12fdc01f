package com.syvolin.car.mirror.view;

import android.content.Context;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The QR code scanner on the camera preview.
 */
public class MyZXingScannerView extends ZXingScannerView {

    public MyZXingScannerView(Context context) {
        super(context);
    }
}
