/*
 * Starts the Sale Item section on a product list for the category whose url_key is sale-items and
 * whose name is the section tag; it is added without a back stack entry.
 */
package com.valterel.android.fragments.containers;

import android.support.v4.app.Fragment;

import com.valterel.android.activities.MainActivity;
import com.valterel.android.fragments.base.BaseContainerFragment;
import com.valterel.android.fragments.ui.ProductListFragment;

public class SaleItemContainerFragment extends BaseContainerFragment {

    @Override
    protected Fragment newFirstFragment() {
        return ProductListFragment.newInstance(category("sale-items", MainActivity.SALE_ITEM_SECTION_TAG), MainActivity.SALE_ITEM_SECTION_TAG);
    }
}
