/*
 * Runs a continuous camera barcode scan and checks each decoded code against the product detail
 * API before handing it back to the caller. A decode pauses the camera, shows a progress dialog
 * and starts a lookup. If the response carries a product, the code is returned as the "result"
 * extra with RESULT_OK and the activity finishes. On a missing product or a request error the
 * dialog closes, a toast appears unless the same code just failed, and scanning resumes. mBarcode,
 * mLastBarcode and progress are shared by the decode callback, the API callbacks and onResume.
 */
package com.valterel.android.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.valterel.android.R;
import com.valterel.android.api.base.VolleyAPI;
import com.valterel.android.api.request.EmptyRequest;
import com.valterel.android.api.response.ProductDetailResponseData;

import java.util.List;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class ScannerActivity extends Activity implements ZBarScannerView.ResultHandler {
    private CompoundBarcodeView mScannerView;
    /**
     * Created once in onCreate; its callbacks read mBarcode, so they report whichever code was
     * decoded most recently.
     */
    private VolleyAPI<EmptyRequest, ProductDetailResponseData> mProductDetailAPI;
    private String mBarcode;
    /**
     * Code of the last failed lookup, kept only to suppress a repeated toast.
     */
    private String mLastBarcode;
    private LinearLayout mLoadingFrame;
    /**
     * Replaced on every lookup; onResume checks whether it is showing before restarting the
     * camera.
     */
    ProgressDialog progress;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scanner);
        mScannerView = (CompoundBarcodeView) findViewById(R.id.scanner);
        // Decoding runs continuously; barcodeResult pauses the view itself once a code arrives.
        mScannerView.decodeContinuous(callback);

        mLoadingFrame = (LinearLayout) findViewById(R.id.frame_loading);
        mLoadingFrame.setVisibility(View.GONE);
        findViewById(R.id.image_view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mProductDetailAPI = new VolleyAPI<EmptyRequest, ProductDetailResponseData>(this) {
            @Override
            public void onRequestSuccess(ProductDetailResponseData responseData) {
                progress.dismiss();
                if(responseData.product != null) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", mBarcode);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else {
                    mLoadingFrame.setVisibility(View.GONE);
                    // Example: code A fails and shows a toast. A is scanned again and fails with
                    // no toast. Code B then fails and shows a toast, since it differs from A.
                    if(mLastBarcode == null || !mLastBarcode.equals(mBarcode)) {
                        Toast.makeText(mContext, "Product not found, please try again...", Toast.LENGTH_LONG).show();
                    }
                    mLastBarcode = mBarcode;
                    mScannerView.resume();
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                super.onRequestError(error);
                progress.dismiss();
                if(mLastBarcode == null || !mLastBarcode.equals(mBarcode)) {
                    Toast.makeText(mContext, "Product not found, please try again...", Toast.LENGTH_LONG).show();
                }
                mLastBarcode = mBarcode;
                mScannerView.resume();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start camera on resume, unless a lookup is still running: its failure resumes scanning
        if (progress == null || !progress.isShowing()) {
            mScannerView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop camera on pause
        mScannerView.pause();
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.d("test barcode", rawResult.getContents()); // Prints scan results
        Log.d("test barcode", rawResult.getBarcodeFormat().getName()); // Prints the scan format (qrcode, pdf417 etc.)
        mBarcode = rawResult.getContents();
        progress = ProgressDialog.show(this, "Loading", "Please wait a moment", true);
        // Uri.encode escapes the code, so characters such as spaces or ampersands cannot break the
        // query string.
        mProductDetailAPI.startRequest("http://api.shop.example/api/productdetail?product_id=" + Uri.encode(mBarcode), 0, new EmptyRequest());

    }

    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if(result.getText() != null) {
                mBarcode = result.getText();
                // Pausing before the request stops new decodes from starting overlapping lookups.
                // Only the failure paths resume scanning; success finishes the activity.
                mScannerView.pause();
                progress = ProgressDialog.show(ScannerActivity.this, "Loading", "Please wait a moment", true);
                mProductDetailAPI.startRequest("http://api.shop.example/api/productdetail?product_id=" + Uri.encode(mBarcode), 0, new EmptyRequest());
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };
}
