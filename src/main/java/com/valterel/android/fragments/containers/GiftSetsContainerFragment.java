/*
 * Starts the Gift Sets section on a product list for the category whose url_key is gift-sets and
 * whose name is the section tag; it is added without a back stack entry.
 */
package com.valterel.android.fragments.containers;

import android.support.v4.app.Fragment;

import com.valterel.android.activities.MainActivity;
import com.valterel.android.fragments.base.BaseContainerFragment;
import com.valterel.android.fragments.ui.ProductListFragment;

public class GiftSetsContainerFragment extends BaseContainerFragment {

    @Override
    protected Fragment newFirstFragment() {
        return ProductListFragment.newInstance(category("gift-sets", MainActivity.GIFT_SETS_SECTION_TAG), MainActivity.GIFT_SETS_SECTION_TAG);
    }
}
