package com.lordalia.dd.view;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * QR scan screen started by IntentIntegrator.setCaptureActivity. The library's capture screen does
 * the scanning and returns the result; this one only gives it a Chinese prompt.
 */
public class QRActivity extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        DecoratedBarcodeView barcodeView = super.initializeContent();
        barcodeView.setStatusText("将二维码放入框内，即可自动扫描");
        return barcodeView;
    }
}
