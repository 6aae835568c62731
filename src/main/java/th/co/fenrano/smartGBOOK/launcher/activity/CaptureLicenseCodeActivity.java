/*
 * Lets the user scan a QR code with the camera and returns the first decoded text to the calling
 * activity. The callback registered in onCreate handles the scan result. CaptureManager gets the
 * launching intent and saved state, and each lifecycle call is forwarded to it so that it can run
 * the camera.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * QRコード読み取りActivity
 */
public class CaptureLicenseCodeActivity extends Activity {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zxing_capture);

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // Continuous decoding reports every decoded frame, so the callback below must stop after
        // the first one.
        barcodeScannerView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Pausing first keeps more frames from being decoded while the activity finishes,
                // so only one result is returned.
                barcodeScannerView.pause();
                Log4z.trace("#####ReadQR code:"+result.getText());

                // The library packs the decoded text and format into a result Intent, which the
                // caller reads in its activity result.
                Intent data = CaptureManager.resultIntent(result, null);
                CaptureLicenseCodeActivity.this.setResult(RESULT_OK,data);
                finish();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });

        // Created after decodeContinuous so it wraps the view the callback was already attached
        // to.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first, and default handling runs only if the view did not
        // consume it.
        return (barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event));
	}

}
