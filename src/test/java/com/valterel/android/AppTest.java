/*
 * Drives MainActivity through its navigation while the shop server runs. The tests cover the
 * hidden tab host starting on Home, each drawer entry opening its section, and the store-listing
 * fallback. They also cover back and up inside a section's stack and the try-again path after a
 * failed load. Screens are reached and read through the static TestSupport helpers.
 */
package com.valterel.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.valterel.android.activities.MainActivity;
import com.valterel.android.fragments.base.BaseFragment;
import com.valterel.android.fragments.ui.AllBrandFragment;
import com.valterel.android.fragments.ui.MainFragment;
import com.valterel.android.fragments.ui.ProductDetailFragment;
import com.valterel.android.fragments.ui.ProductListFragment;
import com.valterel.android.fragments.webview.ExternalWebViewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

import static com.valterel.android.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void restartShop() {
        ShopServer.start();
    }

    @Test
    public void startShowsHomeInTheHiddenTabHost() {
        MainActivity activity = launchHome();

        assertTrue(activity.getApplication() instanceof ValterelApplication);
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        assertEquals(MainActivity.HOME_SECTION_TAG, tabs.getCurrentTabTag());
        // Sections switch as tabs, but the tab strip itself is hidden.
        assertEquals(View.GONE, tabs.getTabWidget().getVisibility());
        screen(activity, MainFragment.class);
        assertEquals("0", ((TextView) activity.findViewById(R.id.text_view_cart_count)).getText().toString());
    }

    @Test
    public void drawerEntriesOpenTheirSectionsWithTheirTitles() {
        MainActivity activity = launch();
        // The index is the drawer position minus one. Web sections hold their URL suffix, and null
        // marks position 4 (brand list) and positions 5 to 7 (product lists). For example,
        // position 8 reads pages[7], shopping-list, and expects that page loaded with the drawer
        // row's own text as its title.
        String[] pages = {"account", "payment-confirmation", "order-tracking", null, null, null, null,
                "shopping-list", "baby-articles", "testimonials", "how-to-order", "payment-method",
                "terms-and-conditions", "faq", "about-us", "contact-us"};
        for (int position = 1; position <= 16; position++) {
            drawer(activity, position);
            // The drawer row's text is the title each section is expected to show.
            String section = (String) ((ListView) activity.mNavigationDrawerFragment.getView()).getItemAtPosition(position);
            String page = pages[position - 1];
            if (page != null) {
                ExternalWebViewFragment web = screen(activity, ExternalWebViewFragment.class);
                assertEquals("https://www.shop.example/" + page, shadowOf((WebView) view(web, R.id.web_view)).getLastLoadedUrl());
                assertEquals(section, title(activity));
            } else if (position == 4) {
                loaded(activity, AllBrandFragment.class);
                assertEquals("Brand List", title(activity));
            } else {
                ProductListFragment list = screen(activity, ProductListFragment.class);
                waitUntil(() -> ((ListView) view(list, R.id.list_view_product_list)).getCount() > 0);
                assertEquals(section, title(activity));
            }
        }
        // Position 0 returns to Home.
        drawer(activity, 0);
        screen(activity, MainFragment.class);
    }

    @Test
    public void rateOurAppOpensTheStoreListing() {
        MainActivity activity = launch();
        drawer(activity, 17);
        // Position 17 first tries the store app's market URI.
        assertEquals(Uri.parse("market://details?id=com.valterel.android"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void rateOurAppOpensTheWebListingWithoutAStoreApp() {
        MainActivity activity = launch();
        // With activity checking on, only intents that resolve can start. The market URI has no
        // handler, and the web listing resolves only because a browser is registered for it below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.valterel.android"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);

        drawer(activity, 17);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void backAndUpStepBackInsideASectionAndTheDrawerIconReturnsAtItsRoot() {
        MainActivity activity = launchHome();
        MainFragment home = screen(activity, MainFragment.class);
        click(((ViewGroup) view(home, R.id.frame_category_list)).getChildAt(0));
        ProductListFragment list = screen(activity, ProductListFragment.class);
        waitUntil(() -> ((ListView) view(list, R.id.list_view_product_list)).getCount() > 0);
        // Below a section's root, the toolbar shows up navigation instead of the drawer arrow.
        assertFalse(activity.getToolBar().getNavigationIcon() instanceof DrawerArrowDrawable);
        clickItem(view(list, R.id.list_view_product_list), 0);
        loaded(activity, ProductDetailFragment.class);

        activity.onBackPressed();
        screen(activity, ProductListFragment.class);
        // Up from the list returns to Home's root, where the drawer arrow and the app title come
        // back.
        click(navigationButton(activity));
        screen(activity, MainFragment.class);
        assertTrue(activity.getToolBar().getNavigationIcon() instanceof DrawerArrowDrawable);
        assertEquals(activity.getString(R.string.app_name), title(activity));

        // Leaves a list on Home's stack, then switches to position 14, the faq page. That page is
        // its section's root, so it shows the drawer arrow, and back finishes the activity instead
        // of returning to Home's list.
        click(((ViewGroup) view(home, R.id.frame_category_list)).getChildAt(0));
        drawer(activity, 14);
        screen(activity, ExternalWebViewFragment.class);
        assertTrue(activity.getToolBar().getNavigationIcon() instanceof DrawerArrowDrawable);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectionProblemShowsTryAgainWhichLoadsAgain() {
        // The first launch happens before the server stops. The second launch's Home load then
        // fails and shows the connection message with a try-again button.
        launch();
        ShopServer.stop();
        MainActivity activity = launch();
        MainFragment home = screen(activity, MainFragment.class);
        waitUntil(() -> view(home, R.id.button_try_again).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.message_connection_problem), text(home, R.id.text_view_message));

        ShopServer.start();
        click(view(home, R.id.button_try_again));
        waitUntil(() -> ((ViewGroup) view(home, R.id.frame_category_list)).getChildCount() > 0);
        assertEquals(View.GONE, view(home, R.id.frame_message).getVisibility());

        // Repeats the failure for three more screens: a category's product list, product 101's
        // detail and the brand list from drawer position 4. Each one fails while the server is
        // stopped and recovers on try again once it restarts. Back then clears it before the next
        // round.
        for (Runnable open : new Runnable[] {
                () -> click(((ViewGroup) view(home, R.id.frame_category_list)).getChildAt(0)),
                () -> home.replaceContentFragment(ProductDetailFragment.newInstance("101")),
                () -> drawer(activity, 4)}) {
            ShopServer.stop();
            open.run();
            BaseFragment screen = screen(activity, BaseFragment.class);
            waitUntil(() -> view(screen, R.id.button_try_again).getVisibility() == View.VISIBLE);
            ShopServer.start();
            click(view(screen, R.id.button_try_again));
            waitUntil(() -> view(screen, R.id.frame_message).getVisibility() == View.GONE);
            activity.onBackPressed();
        }
    }
}
