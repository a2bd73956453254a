/*
 * Hosts every shop section as a tab of a custom tab host whose tab strip is hidden, so sections
 * change only when the navigation drawer reports a position. Drawer selections arrive in
 * onNavigationDrawerItemSelected, which calls switchTab to map the position to a section tag and a
 * toolbar title; one position opens the store listing instead of a tab. Each tab holds a container
 * fragment with its own child back stack. Back, activity results and the current-fragment lookups
 * all go through the container found by the current tab tag. onCreate must install the toolbar
 * before the drawer is set up, because the drawer receives it.
 */
package com.valterel.android.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valterel.android.R;
import com.valterel.android.ValterelTabHost;
import com.valterel.android.fragments.NavigationDrawerFragment;
import com.valterel.android.fragments.base.BaseContainerFragment;
import com.valterel.android.fragments.containers.AboutUsContainerFragment;
import com.valterel.android.fragments.containers.AccountContainerFragment;
import com.valterel.android.fragments.containers.BabyArticleContainerFragment;
import com.valterel.android.fragments.containers.ContactUsContainerFragment;
import com.valterel.android.fragments.containers.FaqContainerFragment;
import com.valterel.android.fragments.containers.GiftSetsContainerFragment;
import com.valterel.android.fragments.containers.HowToOrderContainerFragment;
import com.valterel.android.fragments.containers.MainContainerFragment;
import com.valterel.android.fragments.containers.OrderTrackingContainerFragment;
import com.valterel.android.fragments.containers.OrganicContainerFragment;
import com.valterel.android.fragments.containers.PaymentConfirmationContainerFragment;
import com.valterel.android.fragments.containers.PaymentMethodContainerFragment;
import com.valterel.android.fragments.containers.SaleItemContainerFragment;
import com.valterel.android.fragments.containers.ShoppingListContainerFragment;
import com.valterel.android.fragments.containers.TermsAndConditionsContainerFragment;
import com.valterel.android.fragments.containers.TestimonialsContainerFragment;
import com.valterel.android.fragments.containers.ViewAllBrandContainerFragment;

public class MainActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    /**
     * Each tag is used three ways: as the tab's lookup tag, as its hidden indicator label and as
     * the toolbar title set in switchTab. Editing a string changes all three, and two tabs sharing
     * a string could not both be reached through setCurrentTabByTag.
     */
    public static final String HOME_SECTION_TAG = "Home";
    public static final String ACCOUNT_SECTION_TAG = "Sign In";
    public static final String PAYMENT_CONFIRMATION_SECTION_TAG = "Confirm Payment";
    public static final String ORDER_TRACKING_SECTION_TAG = "Order Tracking";
    public static final String VIEW_ALL_BRAND_SECTION_TAG = "View All Brands";
    public static final String SALE_ITEM_SECTION_TAG = "Sale Items";
    public static final String GIFT_SETS_SECTION_TAG = "Gift Sets";
    public static final String ORGANIC_SECTION_TAG = "Organic";
    public static final String SHOPPING_LIST_SECTION_TAG = "Shopping List";
    public static final String BABY_ARTICLE_SECTION_TAG = "Baby Articles";
    public static final String TESTIMONIALS_SECTION_TAG = "Testimonials";
    public static final String HOW_TO_ORDER_SECTION_TAG = "How To Order";
    public static final String PAYMENT_METHOD_SECTION_TAG = "Metode Pembayaran";
    public static final String TERMS_AND_CONDITIONS_SECTION_TAG = "Aturan Penggunaan";
    public static final String FAQ_SECTION_TAG = "FAQ";
    public static final String ABOUT_US_SECTION_TAG = "About Us";
    public static final String CONTACT_US_SECTION_TAG = "Contact Us";
    public static final String RATE_OUR_APPS_SECTION_TAG = "Rate Our App";

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    public NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Serves as the support action bar and is handed to the drawer in setUpNavigationDrawer.
     * switchTab replaces its title for every section except Home.
     */
    private Toolbar mToolbar;

    /**
     * One tab per section tag, each backed by a container fragment placed in
     * fragment_section_container.
     */
    private ValterelTabHost mFragmentTabHost;

    private CharSequence mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        // The toolbar has to be the action bar and stored in mToolbar before setUpNavigationDrawer
        // passes it to the drawer. setUpTabHost already calls switchTab(0), and that case does not
        // touch the toolbar.
        setSupportActionBar(mToolbar);
        setUpTabHost();
        setUpNavigationDrawer();
    }

    /**
     * Registers seventeen tabs, Home through Contact Us, each creating its container fragment with
     * a null argument bundle.
     */
    private void setUpTabHost() {
        mFragmentTabHost = (ValterelTabHost) findViewById(android.R.id.tabhost);
        mFragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fragment_section_container);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(HOME_SECTION_TAG).setIndicator(HOME_SECTION_TAG), MainContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(ACCOUNT_SECTION_TAG).setIndicator(ACCOUNT_SECTION_TAG), AccountContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(PAYMENT_CONFIRMATION_SECTION_TAG).setIndicator(PAYMENT_CONFIRMATION_SECTION_TAG), PaymentConfirmationContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(ORDER_TRACKING_SECTION_TAG).setIndicator(ORDER_TRACKING_SECTION_TAG), OrderTrackingContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(VIEW_ALL_BRAND_SECTION_TAG).setIndicator(VIEW_ALL_BRAND_SECTION_TAG), ViewAllBrandContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(SALE_ITEM_SECTION_TAG).setIndicator(SALE_ITEM_SECTION_TAG), SaleItemContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(GIFT_SETS_SECTION_TAG).setIndicator(GIFT_SETS_SECTION_TAG), GiftSetsContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(ORGANIC_SECTION_TAG).setIndicator(ORGANIC_SECTION_TAG), OrganicContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(SHOPPING_LIST_SECTION_TAG).setIndicator(SHOPPING_LIST_SECTION_TAG), ShoppingListContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(BABY_ARTICLE_SECTION_TAG).setIndicator(BABY_ARTICLE_SECTION_TAG), BabyArticleContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(TESTIMONIALS_SECTION_TAG).setIndicator(TESTIMONIALS_SECTION_TAG), TestimonialsContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(HOW_TO_ORDER_SECTION_TAG).setIndicator(HOW_TO_ORDER_SECTION_TAG), HowToOrderContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(PAYMENT_METHOD_SECTION_TAG).setIndicator(PAYMENT_METHOD_SECTION_TAG), PaymentMethodContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(TERMS_AND_CONDITIONS_SECTION_TAG).setIndicator(TERMS_AND_CONDITIONS_SECTION_TAG), TermsAndConditionsContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(FAQ_SECTION_TAG).setIndicator(FAQ_SECTION_TAG), FaqContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(ABOUT_US_SECTION_TAG).setIndicator(ABOUT_US_SECTION_TAG), AboutUsContainerFragment.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(CONTACT_US_SECTION_TAG).setIndicator(CONTACT_US_SECTION_TAG), ContactUsContainerFragment.class, null);

        // The tab strip is hidden because sections are chosen from the drawer; switchTab(0) then
        // makes Home the first visible section.
        mFragmentTabHost.getTabWidget().setVisibility(View.GONE);
        switchTab(0);
    }

    /**
     * Looks up the drawer fragment declared in the layout and connects it to the drawer layout and
     * the toolbar; this activity receives its selections through NavigationDrawerCallbacks.
     */
    private void setUpNavigationDrawer() {
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout),
                mToolbar);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        switchTab(position);
        // Choosing Home also clears the Home container's child back stack, so it shows its root
        // screen.
        if (position == 0) {
            // The half-second delay lets the tab switch take effect before the current tab's
            // container is looked up by tag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag(mFragmentTabHost.getCurrentTabTag());
                        // Popping inclusively from the id of the bottom entry, index 0, removes
                        // every entry in one call. With an empty stack getBackStackEntryAt throws,
                        // and the catch leaves the screen unchanged.
                        int bottomEntryId = fragment.getChildFragmentManager().getBackStackEntryAt(0).getId();
                        fragment.getChildFragmentManager().popBackStack(bottomEntryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } catch (Exception e) {

                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the child fragment shown inside the active tab's container,
        // found by that container's getContainerId. The cast requires the current container to be
        // a BaseContainerFragment, and the lookup expects a child to be present.
        BaseContainerFragment containerFragment = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTabHost.getCurrentTabTag());
        FragmentManager childFragmentManager = containerFragment.getChildFragmentManager();
        Fragment fragment = childFragmentManager.findFragmentById(containerFragment.getContainerId());
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps a drawer position to a section. Positions 0 to 16 select the tab with the matching tag;
     * 17 opens the app's store page and keeps the current tab; any other value does nothing. Home
     * keeps whatever title the toolbar already has.
     */
    public void switchTab(int position) {
        switch (position) {
            case 0:
                mFragmentTabHost.setCurrentTabByTag(HOME_SECTION_TAG);
                break;
            case 1:
                getToolBar().setTitle(ACCOUNT_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(ACCOUNT_SECTION_TAG);
                break;
            case 2:
                getToolBar().setTitle(PAYMENT_CONFIRMATION_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(PAYMENT_CONFIRMATION_SECTION_TAG);
                break;
            case 3:
                getToolBar().setTitle(ORDER_TRACKING_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(ORDER_TRACKING_SECTION_TAG);
                break;
            case 4:
                getToolBar().setTitle(VIEW_ALL_BRAND_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(VIEW_ALL_BRAND_SECTION_TAG);
                break;
            case 5:
                getToolBar().setTitle(SALE_ITEM_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(SALE_ITEM_SECTION_TAG);
                break;
            case 6:
                getToolBar().setTitle(GIFT_SETS_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(GIFT_SETS_SECTION_TAG);
                break;
            case 7:
                getToolBar().setTitle(ORGANIC_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(ORGANIC_SECTION_TAG);
                break;
            case 8:
                getToolBar().setTitle(SHOPPING_LIST_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(SHOPPING_LIST_SECTION_TAG);
                break;
            case 9:
                getToolBar().setTitle(BABY_ARTICLE_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(BABY_ARTICLE_SECTION_TAG);
                break;
            case 10:
                getToolBar().setTitle(TESTIMONIALS_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(TESTIMONIALS_SECTION_TAG);
                break;
            case 11:
                getToolBar().setTitle(HOW_TO_ORDER_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(HOW_TO_ORDER_SECTION_TAG);
                break;
            case 12:
                getToolBar().setTitle(PAYMENT_METHOD_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(PAYMENT_METHOD_SECTION_TAG);
                break;
            case 13:
                getToolBar().setTitle(TERMS_AND_CONDITIONS_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(TERMS_AND_CONDITIONS_SECTION_TAG);
                break;
            case 14:
                getToolBar().setTitle(FAQ_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(FAQ_SECTION_TAG);
                break;
            case 15:
                getToolBar().setTitle(ABOUT_US_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(ABOUT_US_SECTION_TAG);
                break;
            case 16:
                getToolBar().setTitle(CONTACT_US_SECTION_TAG);
                mFragmentTabHost.setCurrentTabByTag(CONTACT_US_SECTION_TAG);
                break;
            case 17:
                //Rating application
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // To count with Play market backstack, After pressing back button,
                // to taken back to our application, we need to add following flags to intent.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // If no app handles the market scheme, the same package is opened instead as a
                // store web page in a browser.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forwards a position to the drawer fragment's selectItem, so other code can change section
     * through the drawer.
     */
    public void selectItem(int position) {
        mNavigationDrawerFragment.selectItem(position);
    }

    /**
     * Forwards to the drawer fragment; onBackPressed calls it with true when a container is about
     * to return to its root.
     */
    public void setDrawerIndicatorEnabled(boolean isEnabled) {
        mNavigationDrawerFragment.setDrawerIndicatorEnabled(isEnabled);
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    /**
     * Back pops one entry from the current container's child back stack. The drawer indicator
     * comes back when the last entry is about to be popped. With an empty stack Back goes to super,
     * which leaves the activity.
     */
    @Override
    public void onBackPressed() {
        // The current tab tag doubles as the container fragment's tag. Finding the active
        // container here and in the lookups below relies on that.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(mFragmentTabHost.getCurrentTabTag());

        if(currentFragment.getChildFragmentManager().getBackStackEntryCount() > 0){

            if (currentFragment.getChildFragmentManager().getBackStackEntryCount() == 1) {
                setDrawerIndicatorEnabled(true);
            }
            // popBackStack is queued rather than run immediately, so both counts above were read
            // before this pop takes effect.
            currentFragment.getChildFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the fragment in R.id.container of the active tab's container, or null when that
     * container holds nothing there.
     */
    public Fragment getCurrentDisplayedFragment() {
        Fragment currentContainerFragment = getSupportFragmentManager().findFragmentByTag(mFragmentTabHost.getCurrentTabTag());
        Fragment currentDisplayedFragment = currentContainerFragment.getChildFragmentManager().findFragmentById(R.id.container);
        return currentDisplayedFragment;
    }

    /**
     * Uses the same lookup as getCurrentDisplayedFragment and returns the tag of the fragment
     * found, so a fragment must be present in R.id.container.
     */
    public String getCurrentDisplayedFragmentTag() {
        Fragment currentContainerFragment = getSupportFragmentManager().findFragmentByTag(mFragmentTabHost.getCurrentTabTag());
        Fragment currentDisplayedFragment = currentContainerFragment.getChildFragmentManager().findFragmentById(R.id.container);
        return currentDisplayedFragment.getTag();
    }
}
