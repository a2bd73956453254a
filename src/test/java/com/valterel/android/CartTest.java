/*
 * Covers the cart from product detail to checkout: detail fields and photos, the order dialog's
 * stock-capped quantity, cart edits and totals, and image loading per line. It also covers
 * checkout refusals and the ValterelApplication rules for merging lines, stock limits and unit
 * counts. Screens open through TestSupport and MainFragment.replaceContentFragment, and some tests
 * fill the cart directly on the application. The toolbar count is the total number of units, as
 * the count of 3 after lines of 1 and 2 shows.
 */
package com.valterel.android;

import android.app.Dialog;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valterel.android.activities.MainActivity;
import com.valterel.android.api.response.ProductDetailResponseData;
import com.valterel.android.fragments.dialog.ItemDialogFragment;
import com.valterel.android.fragments.ui.CartFragment;
import com.valterel.android.fragments.ui.MainFragment;
import com.valterel.android.fragments.ui.ProductDetailFragment;
import com.valterel.android.fragments.webview.CheckoutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.valterel.android.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Pushes the detail screen from Home's content area, so Home must be on screen when this is
     * called.
     */
    private static ProductDetailFragment openProduct(MainActivity activity, String id) {
        screen(activity, MainFragment.class).replaceContentFragment(ProductDetailFragment.newInstance(id));
        return loaded(activity, ProductDetailFragment.class);
    }

    /**
     * Tapping add to cart shows an ItemDialogFragment on the detail's fragment manager. The search
     * returns its Dialog and fails the test if no such fragment was added.
     */
    private static Dialog orderDialog(ProductDetailFragment detail) {
        click(view(detail, R.id.button_add_to_cart));
        for (Fragment fragment : detail.getFragmentManager().getFragments()) {
            if (fragment instanceof ItemDialogFragment) {
                return ((ItemDialogFragment) fragment).getDialog();
            }
        }
        throw new AssertionError("no order dialog");
    }

    private static String cartCount(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_view_cart_count)).getText().toString();
    }

    /**
     * Gson reads this relaxed JSON with unquoted names and single quotes. The id and name are
     * pasted in unescaped, so they must not contain a single quote. qty is the stock the cart
     * checks against, and special_price is fixed at 10000.
     */
    private static ProductDetailResponseData detail(String id, String name, double qty) {
        return new Gson().fromJson("{product: {product_id: '" + id + "', name: '" + name + "', special_price: 10000, qty: " + qty
                + ", image_default: 'https://www.shop.example/media/no-photo.png'}}", ProductDetailResponseData.class);
    }

    @Test
    public void productDetailShowsNamePricesDescriptionAndPhotos() {
        MainActivity activity = launchHome();
        // The third product in Home's popular row.
        click(((ViewGroup) view(screen(activity, MainFragment.class), R.id.frame_popular_products)).getChildAt(2));
        ProductDetailFragment detail = loaded(activity, ProductDetailFragment.class);

        assertEquals("Product Details", title(activity));
        assertEquals("Popok Bayi Newborn 40 pcs", text(detail, R.id.text_view_product_name));
        // Prices show with thousands grouping, so 79000 reads 79,000.
        assertEquals("79,000", text(detail, R.id.text_view_price));
        assertTrue((((TextView) view(detail, R.id.text_view_old_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Popok perekat untuk bayi baru lahir. Lembut dan cepat menyerap.", text(detail, R.id.text_view_content));
        assertEquals(3, ((ViewPager) view(detail, R.id.view_pager_image_header)).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(detail, R.id.indicator).getVisibility());

        activity.onBackPressed();
        ProductDetailFragment plain = openProduct(activity, "108");
        assertEquals(View.GONE, view(plain, R.id.text_view_old_price).getVisibility());
        assertEquals("59,000", text(plain, R.id.text_view_price));
        assertEquals(View.GONE, view(plain, R.id.indicator).getVisibility());
    }

    @Test
    public void orderAddsTheChosenQuantityWithinStockAndTheToolbarCounts() {
        MainActivity activity = launchHome();
        Dialog dialog = orderDialog(openProduct(activity, "121"));
        View add = dialog.findViewById(R.id.image_view_add_quantity);
        TextView quantity = dialog.findViewById(R.id.text_view_product_quantity);

        // Four taps against product 121's stock of 4 leave the quantity at 4 and raise the stock
        // toast. One reduce then brings it to 3.
        for (int i = 0; i < 4; i++) {
            add.performClick();
        }
        assertEquals("4", quantity.getText().toString());
        assertEquals("There are only 4 stock", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.image_view_reduce_quantity).performClick();
        click(dialog.findViewById(R.id.button_order));

        // Ordering closes the dialog and adds one line of 3 units, which the toolbar counts as 3.
        assertTrue(!dialog.isShowing());
        assertEquals("3", cartCount(activity));
        assertEquals(3, ((ValterelApplication) activity.getApplication()).getProduct().get(0).quantity);
    }

    @Test
    public void cartChangesQuantitiesRemovesAndChecksOutToTheWebCart() {
        MainActivity activity = launchHome();
        // Each order placed without touching the quantity adds one unit, hence a count of 2.
        click(orderDialog(openProduct(activity, "101")).findViewById(R.id.button_order));
        activity.onBackPressed();
        click(orderDialog(openProduct(activity, "121")).findViewById(R.id.button_order));
        assertEquals("2", cartCount(activity));

        click(activity.findViewById(R.id.frame_cart));
        CartFragment cart = screen(activity, CartFragment.class);
        ListView lines = view(cart, R.id.list_view_shopping_cart);
        // Worked totals: 101 at 79,000 plus 121 at 399,000 gives 478,000. Raising 121 to 2 gives
        // 877,000, and removing 101 leaves 798,000.
        assertEquals("478,000", text(cart, R.id.text_view_new_price));
        // getView with no row to reuse builds a fresh row instead of reading the one on screen,
        // yet its buttons still change the shared cart.
        View line = lines.getAdapter().getView(1, null, lines);
        line.findViewById(R.id.image_view_add_quantity).performClick();
        assertEquals("2", ((TextView) line.findViewById(R.id.text_view_product_quantity)).getText().toString());
        assertEquals("877,000", text(cart, R.id.text_view_new_price));
        assertEquals("3", cartCount(activity));
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.button_remove_product).performClick();
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("798,000", text(cart, R.id.text_view_new_price));

        click(view(cart, R.id.button_checkout));
        // The screen switch is not immediate, so the test waits for CheckoutFragment to become
        // current.
        waitUntil(() -> activity.getCurrentDisplayedFragment() instanceof CheckoutFragment);
        CheckoutFragment checkout = screen(activity, CheckoutFragment.class);
        // The web cart URL carries matching lists of ids and quantities, and only 121 with 2
        // remains. Both counts reading 0 confirm that the app's cart was emptied on the way.
        assertEquals("https://www.shop.example/checkout/cart/?productids=121&quantities=2",
                shadowOf((WebView) view(checkout, R.id.web_view)).getLastLoadedUrl());
        assertEquals("0", cartCount(activity));
        assertEquals(0, ((ValterelApplication) activity.getApplication()).getNotificationNumber());
    }

    @Test
    public void aLineWhoseImageFailsLeavesTheNextLinesImageAlone() {
        MainActivity activity = launchHome();
        ProductDetailResponseData socks = detail("117", "Socks", 10);
        socks.product.image_default = "https://www.shop.example/media/missing.png";
        ((ValterelApplication) activity.getApplication()).addProduct("117", socks, 1);
        click(orderDialog(openProduct(activity, "101")).findViewById(R.id.button_order));
        click(activity.findViewById(R.id.frame_cart));
        ListView lines = view(screen(activity, CartFragment.class), R.id.list_view_shopping_cart);
        settle();
        assertNotNull(((ImageView) lines.getChildAt(1).findViewById(R.id.image_view_product)).getDrawable());
    }

    @Test
    public void checkoutRefusesAnEmptyCartShortStockAndARefusedWebCart() {
        MainActivity activity = launchHome();
        ValterelApplication app = (ValterelApplication) activity.getApplication();
        click(activity.findViewById(R.id.frame_cart));
        CartFragment cart = screen(activity, CartFragment.class);
        click(view(cart, R.id.button_checkout));
        // An empty cart only raises a toast.
        assertEquals("No item in cart", ShadowToast.getTextOfLatestToast());

        // The local stock of 10 does not decide checkout: 5 units are refused as only 2 left, and
        // the message frame stays hidden.
        app.addProduct("117", detail("117", "Kaus Kaki Bayi Motif 6 Pasang", 10), 5);
        click(view(cart, R.id.button_checkout));
        waitUntil(() -> "Quantity for Kaus Kaki Bayi Motif 6 Pasang only 2 left".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view(cart, R.id.frame_message).getVisibility());

        app.removeProduct("117");
        // An id the shop does not know is refused by name, and the cart screen stays current.
        app.addProduct("999", detail("999", "Unknown", 10), 1);
        click(view(cart, R.id.button_checkout));
        waitUntil(() -> "Product 999 not found".equals(ShadowToast.getTextOfLatestToast()));
        screen(activity, CartFragment.class);
    }

    @Test
    public void cartMergesByIdRefusesPastStockAndCountsUnits() {
        // Works on the application object alone, with no activity launched.
        ValterelApplication app = (ValterelApplication) RuntimeEnvironment.getApplication();
        ProductDetailResponseData socks = detail("117", "Socks", 4);
        // Socks have a stock of 4. Adding 3 and then 1 merges into one line of 4, the next 1 is
        // refused with the toast, and the units total 4 + 2 = 6.
        app.addProduct("117", socks, 3);
        app.addProduct("105", detail("105", "Wipes", 100), 2);
        app.addProduct("117", socks, 1);
        assertEquals(2, app.getProduct().size());
        assertEquals(4, app.getProduct().get(0).quantity);

        app.addProduct("117", socks, 1);
        assertEquals("There are only 4 stock", ShadowToast.getTextOfLatestToast());
        assertEquals(4, app.getProduct().get(0).quantity);
        assertEquals(6, app.getNotificationNumber());

        // updateQuantity with an id not in the cart adds nothing. On 117 it sets the quantity
        // rather than adding to it, so the units become 1 + 2 = 3.
        app.updateQuantity(detail("999", "Unknown", 9), 2);
        app.updateQuantity(socks, 1);
        assertEquals(2, app.getProduct().size());
        assertEquals(3, app.getNotificationNumber());

        // Removal keeps the order of the remaining lines, leaving 105 at index 0.
        app.removeProduct("117");
        assertEquals("105", app.getProduct().get(0).productId);
        assertEquals(1, app.getProduct().size());
    }
}
