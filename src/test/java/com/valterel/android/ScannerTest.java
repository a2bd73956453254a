/*
 * Robolectric tests of the barcode scanner screen. scan plays the camera's part: it hands a
 * decoded code straight to the scanner view's private decode callback. The first test starts the
 * scanner from Home's barcode icon, takes the result intent it finishes with, and feeds that back
 * to the main activity, which must then open the product. The second runs the scanner alone with
 * an unknown code. It checks that a repeated miss sends the lookup again but shows its toast only
 * once, and that the scanner keeps running until its close icon is tapped.
 */
package com.valterel.android;

import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.valterel.android.activities.MainActivity;
import com.valterel.android.activities.ScannerActivity;
import com.valterel.android.fragments.ui.MainFragment;
import com.valterel.android.fragments.ui.ProductDetailFragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.valterel.android.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /** The camera's part: hands a decoded code to the callback the scanner view decodes into. */
    private static void scan(ScannerActivity scanner, String code) throws Exception {
        BarcodeView barcodeView = ((CompoundBarcodeView) scanner.findViewById(R.id.scanner)).getBarcodeView();
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(barcodeView)).barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.EAN_13), null));
    }

    @Test
    public void aScannedProductOpensOnHome() throws Exception {
        MainActivity activity = launchHome();
        click(view(screen(activity, MainFragment.class), R.id.image_view_barcode));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The scanner must be started with the request code that MainFragment checks when its
        // result comes back.
        assertEquals(MainFragment.SCANNER_REQUEST_CODE, started.requestCode);
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class, started.intent).setup();
        ScannerActivity scanner = controller.get();

        scan(scanner, "121");
        // A pause and resume after a hit must not reopen the camera, so the camera instance stays
        // null.
        controller.pause().resume();
        assertNull(((CompoundBarcodeView) scanner.findViewById(R.id.scanner)).getBarcodeView().getCameraInstance());
        waitUntil(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("121", shadowOf(scanner).getResultIntent().getStringExtra("result"));

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        ProductDetailFragment detail = loaded(activity, ProductDetailFragment.class);
        // The scanned code 121 resolves to the product whose name is shown on the detail screen.
        assertEquals("Stroller Lipat Ringan", text(detail, R.id.text_view_product_name));
    }

    @Test
    public void anUnknownCodeToastsOnceAndScanningGoesOn() throws Exception {
        // launch registers the request listener that sent relies on. The scanner here is built on
        // its own, with no intent.
        launch();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();

        scan(scanner, "999");
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Product not found, please try again...", ShadowToast.getTextOfLatestToast());
        // The same unknown code is looked up again, giving two requests, but the toast count must
        // stay at one.
        scan(scanner, "999");
        waitUntil(() -> sent("product_id=999") == 2);
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(scanner.isFinishing());

        // The close icon finishes the scanner without a result.
        click(scanner.findViewById(R.id.image_view_close));
        assertTrue(scanner.isFinishing());
    }
}
