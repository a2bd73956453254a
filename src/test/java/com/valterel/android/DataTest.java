/*
 * Checks data handling without screens. It round-trips ProductDetailResponseData and FilterSpec
 * through a Parcel and builds query strings with FormattingUtil. It also calls CallRequest against
 * the running shop server, including the null it returns without a session or for a refused
 * method.
 */
package com.valterel.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.valterel.android.api.CallRequest;
import com.valterel.android.api.response.ProductDetailResponseData;
import com.valterel.android.entity.FilterSpec;
import com.valterel.android.util.FormattingUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * Writes the value, rewinds to position 0 so the creator reads from the start instead of the
     * end, and recycles the Parcel once the copy is built.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void productDetailSurvivesAParcelWithAndWithoutPhotos() {
        Gson gson = new Gson();
        ProductDetailResponseData withPhotos = roundTrip(gson.fromJson("{product: {product_id: '101', name: 'Popok', price: 89000,"
                + " special_price: 79000, qty: 25, description: 'Lembut', photos: [{thumb: 't1', image: 'i1'}, {thumb: 't2', image: 'i2'}]}}",
                ProductDetailResponseData.class), ProductDetailResponseData.CREATOR);
        assertEquals("101", withPhotos.product.product_id);
        assertEquals(79000, withPhotos.product.special_price, 0);
        assertEquals(25, withPhotos.product.qty, 0);
        assertEquals("Lembut", withPhotos.product.description);
        assertEquals("i2", withPhotos.product.photos[1].image);

        // With no photos field, the array stays null through the round trip instead of becoming
        // empty.
        ProductDetailResponseData withoutPhotos = roundTrip(gson.fromJson("{product: {product_id: '108', name: 'Perlak', price: 59000}}",
                ProductDetailResponseData.class), ProductDetailResponseData.CREATOR);
        assertEquals("Perlak", withoutPhotos.product.name);
        assertNull(withoutPhotos.product.photos);
    }

    @Test
    public void filterSpecSurvivesAParcel() {
        FilterSpec spec = new FilterSpec();
        spec.category = "diapers";
        spec.formattedCategory = "Diapers";
        spec.brand = "bubsy";
        spec.formattedBrand = "Bubsy";
        FilterSpec copy = roundTrip(spec, FilterSpec.CREATOR);
        // One joined string checks all six fields. The unset price pair must come back null, which
        // string concatenation shows as "null".
        assertEquals("diapers Diapers null null bubsy Bubsy", copy.category + " " + copy.formattedCategory + " " + copy.price
                + " " + copy.formattedPrice + " " + copy.brand + " " + copy.formattedBrand);
    }

    @Test
    public void queryParametersAreEncoded() {
        HashMap<String, String> parameters = new HashMap<>();
        // Spaces become + and & becomes %26, so the & is not read as a parameter separator. A
        // single parameter keeps the expected string free of HashMap's unspecified order.
        parameters.put("q", "baby oil & wipes");
        assertEquals("https://api.shop.example/api/search?q=baby+oil+%26+wipes",
                FormattingUtil.getUrlStringRequest("https://api.shop.example/api/search", parameters));
        // An empty map adds no question mark at all.
        assertEquals("https://api.shop.example/api/search", FormattingUtil.getUrlStringRequest("https://api.shop.example/api/search", new HashMap<>()));
    }

    @Test
    public void callRequestReturnsTheCatalogsProductsAndRefusesWithoutASession() {
        ShopServer.start();
        // Standard error is captured during the call and restored in finally. It must stay empty
        // while the product rows are read.
        PrintStream err = System.err;
        ByteArrayOutputStream swallowed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(swallowed));
        String products;
        try {
            products = new CallRequest("session").call("catalog_product.list", null);
        } finally {
            System.setErr(err);
        }
        assertTrue(products, products.contains("Popok Bayi Newborn 40 pcs") && products.contains("BBS-121"));
        assertEquals("every row is read", "", swallowed.toString());
        // No session and a refused method both give null instead of throwing.
        assertNull(new CallRequest(null).call("catalog_product.list", null));
        assertNull(new CallRequest("session").call("catalog_product.delete", null));
    }
}
