/*
 * Wraps a ZXing CaptureManager around the barcode view: onCreate configures it from the launching
 * intent and starts decoding. Each lifecycle, state and permission callback is forwarded to it, so
 * the camera preview starts, stops and restores along with the screen. The manual-entry screen is
 * started with request code 1, and when it reports 1001 its data is passed on unchanged and this
 * screen closes.
 */
package image.canon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import image.canon.R;

/**
 * The scanner screen QrCodeReaderActivity starts: the camera preview decodes the QR code and
 * returns its text; "enter the code" opens QrCodeInputActivity instead, whose typed code (result
 * 1001) is handed on to the reader.
 */
public class CustomQrCodeReaderActivity extends BaseActivity {

    public CaptureManager capture;
    public DecoratedBarcodeView barcodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_qr_code_reader);

        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        capture = new CaptureManager(this, barcodeView);
        // Reads the scan options from the launching intent and, when savedInstanceState is
        // present, restores the manager's state; decode then waits for a code.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

        findViewById(R.id.tv_input_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CustomQrCodeReaderActivity.this, QrCodeInputActivity.class), 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not requestCode; any other result, such as a back
        // press, leaves the scanner running.
        if (resultCode == 1001) {
            setResult(1001, data);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding resume and pause lets the manager open and release the camera with the
        // screen.
        capture.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager stores its own state here, which initializeFromIntent reads back when the
        // screen is recreated.
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the manager can react to its own camera permission request.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
