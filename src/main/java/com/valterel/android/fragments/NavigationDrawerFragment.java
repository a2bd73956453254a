/*
 * Builds the drawer as a single ListView whose rows show the section tag strings themselves, and
 * reports the tapped position to the hosting activity. Calls must come in order: onAttach stores
 * the activity as the callback, onCreateView builds the list, and the activity then calls setUp
 * with its DrawerLayout and toolbar. selectItem and setDrawerIndicatorEnabled use the drawer
 * layout and toggle that setUp stores, so they fail if called before it runs.
 */
package com.valterel.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valterel.android.R;
import com.valterel.android.activities.MainActivity;

/**
 * The drawer's list: the 17 sections in MainActivity's tab order, then Rate Our App. A chosen
 * position goes to the activity through NavigationDrawerCallbacks. Nothing is chosen while the
 * activity is being created, since MainActivity shows Home itself.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * The host activity must implement this; position is an index into ENTRIES.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * The order is the contract: the row at position n is reported as n, so Home is 0 and Rate Our
     * App is 17. Reordering these entries changes what each row opens.
     */
    private static final String[] ENTRIES = {
            MainActivity.HOME_SECTION_TAG,
            MainActivity.ACCOUNT_SECTION_TAG,
            MainActivity.PAYMENT_CONFIRMATION_SECTION_TAG,
            MainActivity.ORDER_TRACKING_SECTION_TAG,
            MainActivity.VIEW_ALL_BRAND_SECTION_TAG,
            MainActivity.SALE_ITEM_SECTION_TAG,
            MainActivity.GIFT_SETS_SECTION_TAG,
            MainActivity.ORGANIC_SECTION_TAG,
            MainActivity.SHOPPING_LIST_SECTION_TAG,
            MainActivity.BABY_ARTICLE_SECTION_TAG,
            MainActivity.TESTIMONIALS_SECTION_TAG,
            MainActivity.HOW_TO_ORDER_SECTION_TAG,
            MainActivity.PAYMENT_METHOD_SECTION_TAG,
            MainActivity.TERMS_AND_CONDITIONS_SECTION_TAG,
            MainActivity.FAQ_SECTION_TAG,
            MainActivity.ABOUT_US_SECTION_TAG,
            MainActivity.CONTACT_US_SECTION_TAG,
            MainActivity.RATE_OUR_APPS_SECTION_TAG
    };

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException at attach time if the activity does not implement
        // NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // The activated layout highlights the row that selectItem marks with setItemChecked.
        mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, ENTRIES));
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return mDrawerListView;
    }

    /**
     * Joins a drawer toggle to the toolbar. While the drawer indicator is off, the toolbar's up
     * arrow acts as Back.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // This arrow replaces the drawer icon while setDrawerIndicatorEnabled(false) is in effect.
        mDrawerToggle.setHomeAsUpIndicator(AppCompatResources.getDrawable(toolbar.getContext(), R.drawable.abc_ic_ab_back_material));
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Matches the toggle icon to whether the drawer is already open.
        mDrawerToggle.syncState();
    }

    /**
     * Also callable by the activity; it checks the row and closes the drawer before passing the
     * position to the callback.
     */
    public void selectItem(int position) {
        mDrawerListView.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        mCallbacks.onNavigationDrawerItemSelected(position);
    }

    public void setDrawerIndicatorEnabled(boolean isEnabled) {
        mDrawerToggle.setDrawerIndicatorEnabled(isEnabled);
    }
}
