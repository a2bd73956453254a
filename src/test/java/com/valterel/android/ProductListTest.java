/*
 * Robolectric tests of the product list reached from Home's first category: paging on scroll,
 * sorting, the filter round trip through FilterActivity, and a failed category lookup. Each test
 * starts with launchHome and openDiapers, then checks both the rows in the ListView and, through
 * sent, the query strings the app asked for. The diapers data is expected to hold eight products
 * in pages of six, so the first page has 6 rows and scrolling adds the remaining 2.
 */
package com.valterel.android;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valterel.android.activities.FilterActivity;
import com.valterel.android.activities.MainActivity;
import com.valterel.android.api.response.HomePageResponseData;
import com.valterel.android.entity.FilterSpec;
import com.valterel.android.fragments.ui.MainFragment;
import com.valterel.android.fragments.ui.ProductDetailFragment;
import com.valterel.android.fragments.ui.ProductListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.valterel.android.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    /** Opens Home's Diapers category: 8 products, 6 a page. */
    private static ProductListFragment openDiapers(MainActivity activity) {
        // Category 0 is Diapers; loaded waits until the list's message frame is GONE.
        click(((ViewGroup) view(screen(activity, MainFragment.class), R.id.frame_category_list)).getChildAt(0));
        ProductListFragment fragment = loaded(activity, ProductListFragment.class);
        assertEquals(6, list(fragment).getCount());
        return fragment;
    }

    private static ListView list(ProductListFragment fragment) {
        return view(fragment, R.id.list_view_product_list);
    }

    /**
     * Selecting the last row stands in for scrolling to the bottom; the test then expects the list
     * to ask for the next page.
     */
    private static void scrollToEnd(ProductListFragment fragment) {
        list(fragment).setSelection(list(fragment).getCount() - 1);
        idle();
    }

    /**
     * The row is built through the adapter with no view to reuse, so it does not depend on which
     * rows the ListView has laid out.
     */
    private static String name(ProductListFragment fragment, int position) {
        ListView list = list(fragment);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text_view_product_name)).getText().toString();
    }

    @Test
    public void pagesLoadOnScrollingAndSortOrdersTheListThatOpensAProduct() {
        MainActivity activity = launchHome();
        ProductListFragment fragment = openDiapers(activity);
        // Row 1 has no special price, so its view has the old price hidden. Reused as the convert
        // view for row 0, which has one, the old price must be visible again, so the adapter has
        // to reset visibility on each bind.
        View plainRow = list(fragment).getAdapter().getView(1, null, list(fragment));
        View reused = list(fragment).getAdapter().getView(0, plainRow, list(fragment));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.text_view_old_price).getVisibility());
        scrollToEnd(fragment);
        // 8 is the first page's 6 plus the second page's 2.
        waitUntil(() -> list(fragment).getCount() == 8);

        click(view(fragment, R.id.frame_sort));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        // Item 2 of the sort dialog is price. A new sort reloads from the first page, so the count
        // drops back to 6.
        waitUntil(() -> sent("sortby=price") == 1 && list(fragment).getCount() == 6);
        assertEquals("Tisu Basah Bayi 80 Lembar", name(fragment, 0));

        clickItem(list(fragment), 0);
        assertEquals("105", loaded(activity, ProductDetailFragment.class).getArguments().getString("PARAM_PRODUCT_ID"));
    }

    @Test
    public void pagingStopsAtTotalPages() {
        ProductListFragment fragment = openDiapers(launchHome());
        scrollToEnd(fragment);
        waitUntil(() -> list(fragment).getCount() == 8);
        scrollToEnd(fragment);
        settle();
        assertEquals(0, sent("page=3"));
    }

    @Test
    public void aChangedFilterRestartsFromPageOneAndAnUnchangedOneDoesNot() {
        MainActivity activity = launchHome();
        ProductListFragment fragment = openDiapers(activity);

        click(view(fragment, R.id.frame_filter));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The filter runs on a parcelled copy of the intent, as a real start would deliver it.
        // Closing it without changes must not reload, so page=1 stays at the single request from
        // the first load.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, delivered(started.intent)).setup().get();
        filter.findViewById(R.id.text_view_close).performClick();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        settle();
        assertEquals(1, sent("page=1"));

        click(view(fragment, R.id.frame_filter));
        started = shadowOf(activity).getNextStartedActivityForResult();
        filter = Robolectric.buildActivity(FilterActivity.class, delivered(started.intent)).setup().get();
        // Group 3 of the filter list holds the brand rows; the row whose label reads Bubsy is
        // tapped to select it.
        ViewGroup brands = ((ViewGroup) filter.findViewById(R.id.frame_filter_list)).getChildAt(3).findViewById(R.id.frame_hotel_list);
        for (int i = 0; i < brands.getChildCount(); i++) {
            if ("Bubsy".equals(((TextView) brands.getChildAt(i).findViewById(R.id.text_view_category_text)).getText().toString())) {
                brands.getChildAt(i).performClick();
            }
        }
        filter.findViewById(R.id.text_view_close).performClick();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // A changed filter reloads from page one, giving the second page=1 request, and leaves
        // three rows.
        waitUntil(() -> sent("brands=bubsy") == 1 && list(fragment).getCount() == 3);
        assertEquals(2, sent("page=1"));

        // After a trip to a product and back, the list must still hold the chosen brand and pass
        // it to the next filter launch.
        clickItem(list(fragment), 0);
        loaded(activity, ProductDetailFragment.class);
        activity.onBackPressed();
        click(view(screen(activity, ProductListFragment.class), R.id.frame_filter));
        assertEquals("bubsy", ((FilterSpec) shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra("filterSpec")).brand);
    }

    @Test
    public void failedStatusShowsItsMessage() {
        MainActivity activity = launchHome();
        // An unknown url_key makes the request fail. The failure's message is shown as a toast,
        // and the list stays empty.
        HomePageResponseData.Category unknown = new HomePageResponseData.Category();
        unknown.url_key = "toys-for-cats";
        screen(activity, MainFragment.class).replaceContentFragment(ProductListFragment.newInstance(unknown));
        ProductListFragment fragment = loaded(activity, ProductListFragment.class);
        assertEquals("Category toys-for-cats not found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(fragment).getCount());

        // Returning from the detail screen loads the list again, so two requests mention the key.
        fragment.replaceContentFragment(ProductDetailFragment.newInstance("101"));
        loaded(activity, ProductDetailFragment.class);
        activity.onBackPressed();
        loaded(activity, ProductListFragment.class);
        assertEquals(2, sent("toys-for-cats"));
    }
}
