/*
 * Robolectric tests that drive the Home screen as a user would, through the TestSupport helpers.
 * Each test calls launchHome, which waits until the category strip has children, and then reads
 * the displayed fragment with screen. After each action, the main looper is idled and waitUntil
 * polls for the expected state. sent counts finished request URLs, so a test can check both the
 * screen and the query strings the app sent. The counts, names and prices asserted here are fixed
 * by the data of the server that TestSupport starts once in its static block.
 */
package com.valterel.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.valterel.android.activities.FilterActivity;
import com.valterel.android.activities.MainActivity;
import com.valterel.android.api.response.HomePageResponseData;
import com.valterel.android.api.response.ProductDetailResponseData;
import com.valterel.android.entity.FilterSpec;
import com.valterel.android.fragments.adapter.ImageHeaderAdapter;
import com.valterel.android.fragments.adapter.ProductDetailImageHeaderAdapter;
import com.valterel.android.fragments.ui.MainFragment;
import com.valterel.android.fragments.ui.ProductDetailFragment;
import com.valterel.android.fragments.ui.ProductListFragment;
import com.valterel.android.fragments.webview.ExternalWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.valterel.android.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsCategoriesBannersAndProductsAndOpensACategory() {
        MainActivity activity = launchHome();
        MainFragment home = screen(activity, MainFragment.class);

        ViewGroup categories = view(home, R.id.frame_category_list);
        // Categories are counted as direct children of the strip. The background is compared
        // through getConstantState because two getDrawable calls return distinct Drawable objects
        // that share one constant state.
        assertEquals(13, categories.getChildCount());
        assertEquals("Diapers", ((TextView) categories.getChildAt(0).findViewById(R.id.text_view_category)).getText().toString());
        assertEquals(ContextCompat.getDrawable(activity, R.drawable.diapers).getConstantState(), categories.getChildAt(0).getBackground().getConstantState());
        // The header pager's adapter is expected to hold four banner pages, and the page indicator
        // must then be visible.
        assertEquals(4, ((ViewPager) view(home, R.id.view_pager_image_header)).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(home, R.id.indicator).getVisibility());
        assertEquals(2, ((ViewGroup) view(home, R.id.frame_banner_list)).getChildCount());
        assertEquals(6, ((ViewGroup) view(home, R.id.frame_popular_products)).getChildCount());
        assertEquals(6, ((ViewGroup) view(home, R.id.frame_new_arrivals)).getChildCount());

        // click asserts that performClick found a listener, then idles so the fragment transaction
        // has run before screen reads the current fragment.
        click(categories.getChildAt(0));
        screen(activity, ProductListFragment.class);
        assertEquals("Diapers", title(activity));
    }

    @Test
    public void aSpecialPriceStrikesThePriceAndNoneShowsThePriceAlone() {
        MainFragment home = screen(launchHome(), MainFragment.class);
        ViewGroup popular = view(home, R.id.frame_popular_products);

        // Row 2 is the product with a special price; row 0 has none.
        View special = popular.getChildAt(2);
        TextView oldPrice = special.findViewById(R.id.text_view_old_price);
        assertEquals("89,000", oldPrice.getText().toString());
        // The strike-through bit is tested by masking, since the paint flags also carry other
        // bits.
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("79,000", ((TextView) special.findViewById(R.id.text_view_new_price)).getText().toString());

        View plain = popular.getChildAt(0);
        // The old price must be GONE rather than INVISIBLE, so it takes no room beside the new
        // price.
        assertEquals(View.GONE, plain.findViewById(R.id.text_view_old_price).getVisibility());
        assertEquals("25,000", ((TextView) plain.findViewById(R.id.text_view_new_price)).getText().toString());
    }

    @Test
    public void bannerTapsOpenTheirTargets() {
        MainActivity activity = launchHome();
        // Each branch ends on a pushed screen, and onBackPressed at the loop's end returns to
        // Home, so the next screen(MainFragment) check holds.
        for (int position = 0; position < 4; position++) {
            tapBanner(screen(activity, MainFragment.class), position);
            if (position == 0) {
                assertEquals("diapers", category(screen(activity, ProductListFragment.class)));
            } else if (position == 1) {
                // loaded waits until frame_message is GONE, i.e. until the brand's list has its
                // data.
                ProductListFragment brand = loaded(activity, ProductListFragment.class);
                assertEquals("bubsy", brand.getArguments().getString("BRAND_QUERY"));
                click(view(brand, R.id.frame_sort));
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
                // Item 1 of the sort dialog is expected to send exactly one request with
                // sortby=name and leave five rows in the list.
                ListView products = view(brand, R.id.list_view_product_list);
                waitUntil(() -> sent("sortby=name") == 1 && products.getCount() == 5);
            } else if (position == 2) {
                // Banner 2 opens a product detail whose id argument is 121; banner 3 opens the web
                // view instead.
                assertEquals("121", loaded(activity, ProductDetailFragment.class).getArguments().getString("PARAM_PRODUCT_ID"));
            } else {
                ExternalWebViewFragment web = screen(activity, ExternalWebViewFragment.class);
                assertEquals("https://www.shop.example/testimonials", shadowOf((WebView) view(web, R.id.web_view)).getLastLoadedUrl());
            }
            activity.onBackPressed();
        }

        // The banner list below the pager has its own click targets: child 0 opens a category and
        // child 1 opens a brand.
        click(((ViewGroup) view(screen(activity, MainFragment.class), R.id.frame_banner_list)).getChildAt(0));
        assertEquals("organic", category(screen(activity, ProductListFragment.class)));
        activity.onBackPressed();
        click(((ViewGroup) view(screen(activity, MainFragment.class), R.id.frame_banner_list)).getChildAt(1));
        assertEquals("pelangi-baby", screen(activity, ProductListFragment.class).getArguments().getString("BRAND_QUERY"));
    }

    /**
     * Reads the category argument the list was opened with, which the list fragment stores as a
     * Parcelable under CATEGORY_SPEC.
     */
    private static String category(ProductListFragment list) {
        return ((com.valterel.android.api.response.HomePageResponseData.Category) list.getArguments().getParcelable("CATEGORY_SPEC")).url_key;
    }

    /**
     * setCurrentItem with smooth scrolling off puts the page in place at once. DOWN and UP at the
     * same point 50 ms apart make a tap rather than a drag. Ten idles of 50 ms move the looper 500
     * ms, enough for the click and the fragment transaction it starts to run.
     */
    private static void tapBanner(MainFragment home, int position) {
        ViewPager pager = view(home, R.id.view_pager_image_header);
        pager.setCurrentItem(position, false);
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        for (int i = 0; i < 10; i++) {
            idle();
        }
    }

    @Test
    public void aBannerOrPhotoThatFailsToLoadStopsTryingAndHidesItsSpinner() {
        MainActivity activity = launchHome();
        // The banner and the photo point at the same image URL, so both header adapters meet the
        // same load failure.
        HomePageResponseData.Banner banner = new HomePageResponseData.Banner();
        banner.image = "https://www.shop.example/media/missing.png";
        ProductDetailResponseData.Product.Photo photo = new ProductDetailResponseData.Product.Photo();
        photo.image = banner.image;
        FragmentManager manager = activity.getSupportFragmentManager();
        // Each adapter's page 0 is attached straight to the activity's content view. commitNow
        // builds its view before waitUntil reads the spinner.
        for (Fragment page : new Fragment[] {
                new ImageHeaderAdapter(manager, new HomePageResponseData.Banner[] {banner}).getItem(0),
                new ProductDetailImageHeaderAdapter(manager, new ProductDetailResponseData.Product.Photo[] {photo}).getItem(0)}) {
            manager.beginTransaction().add(android.R.id.content, page).commitNow();
            // The spinner must turn INVISIBLE once loading has failed, rather than staying
            // visible.
            waitUntil(() -> view(page, R.id.loading_animation).getVisibility() == View.INVISIBLE);
        }
    }

    @Test
    public void contactUsStripOpensTheContactUsSection() {
        MainActivity activity = launchHome();
        click(view(screen(activity, MainFragment.class), R.id.frame_contact_us));
        ExternalWebViewFragment web = screen(activity, ExternalWebViewFragment.class);
        // The toolbar title is set to the section tag constant itself, not to a separate label.
        assertEquals(MainActivity.CONTACT_US_SECTION_TAG, title(activity));
        assertEquals("https://www.shop.example/contact-us", shadowOf((WebView) view(web, R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void barcodeTutorialShowsOnlyOnce() {
        // Two launches run in one test. The first must show a ShowcaseView in the window and the
        // second must not, so what the first launch records outlives that activity.
        assertTrue(containsShowcase(launchHome().getWindow().getDecorView()));
        assertFalse(containsShowcase(launchHome().getWindow().getDecorView()));
    }

    /**
     * Searches the view tree depth first and returns true at the first ShowcaseView; a leaf that
     * is not one gives false.
     */
    private static boolean containsShowcase(View view) {
        if (view instanceof ShowcaseView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsShowcase(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types "popok" into Home's search and waits for its six results. */
    private static ListView searchPopok(MainFragment home) {
        EditText search = view(home, R.id.edit_text_search);
        ListView results = view(home, R.id.list_view_search_result);
        // The field gets focus before its text changes, as it would under a user's typing.
        search.requestFocus();
        search.setText("popok");
        // The adapter is checked for null first, because the results list has none until the first
        // answer arrives.
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 6);
        return results;
    }

    @Test
    public void searchShowsResultsThatOpenAProductAndCloseGoesBack() {
        MainActivity activity = launchHome();
        MainFragment home = screen(activity, MainFragment.class);
        ListView results = searchPopok(home);
        assertEquals(View.VISIBLE, view(home, R.id.frame_search).getVisibility());
        // While results are shown, the search frame replaces Home's main content.
        assertEquals(View.GONE, view(home, R.id.main_content).getVisibility());

        // Result 1 is expected to be product 102, and coming back must keep the search frame open.
        clickItem(results, 1);
        assertEquals("102", loaded(activity, ProductDetailFragment.class).getArguments().getString("PARAM_PRODUCT_ID"));
        activity.onBackPressed();
        home = screen(activity, MainFragment.class);
        assertEquals(View.VISIBLE, view(home, R.id.frame_search).getVisibility());

        // The close icon swaps the frames back: main content visible, search GONE.
        click(view(home, R.id.image_view_close));
        assertEquals(View.VISIBLE, view(home, R.id.main_content).getVisibility());
        assertEquals(View.GONE, view(home, R.id.frame_search).getVisibility());
    }

    @Test
    public void shortSearchSendsNothingAndEnterAsksForThreeCharacters() {
        MainFragment home = screen(launchHome(), MainFragment.class);
        EditText search = view(home, R.id.edit_text_search);
        search.requestFocus();
        // Two characters fall short of the three-character minimum. settle lets about 40 rounds of
        // real time pass, and no /api/search request may finish during that time.
        search.setText("po");
        settle();
        assertEquals(0, sent("/api/search"));

        // Pressing Enter with too short a query gives the toast rather than a request.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Please enter 3 or more characters to search", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchWithoutResultsSaysSo() {
        MainFragment home = screen(launchHome(), MainFragment.class);
        EditText search = view(home, R.id.edit_text_search);
        search.requestFocus();
        search.setText("zzzz");
        // An empty answer is shown as a toast, and the adapter is still set, with zero rows.
        waitUntil(() -> "No Result Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) view(home, R.id.list_view_search_result)).getAdapter().getCount());
    }

    @Test
    public void filterChosenOnSearchResultsNarrowsTheSearchThroughQueryParameters() {
        MainActivity activity = launchHome();
        MainFragment home = screen(activity, MainFragment.class);
        ListView results = searchPopok(home);

        click(view(home, R.id.frame_filter));
        // Robolectric records the activity started for result instead of running it. The intent
        // must name FilterActivity and carry the current filter data.
        ShadowActivity.IntentForResult filter = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        assertNotNull(filter.intent.getParcelableExtra("filterData"));
        FilterSpec spec = new FilterSpec();
        spec.category = "diapers";
        spec.brand = "bubsy";
        // receiveResult hands the chosen spec back through the activity's result path, as
        // FilterActivity would.
        shadowOf(activity).receiveResult(filter.intent, Activity.RESULT_OK, new Intent().putExtra("filterSpec", spec));

        // The narrowed search must carry cat=diapers and yield two results. The brand must be sent
        // exactly once, as brand=bubsy.
        waitUntil(() -> sent("cat=diapers") > 0 && results.getAdapter().getCount() == 2);
        assertEquals(1, sent("brand=bubsy"));
    }
}
