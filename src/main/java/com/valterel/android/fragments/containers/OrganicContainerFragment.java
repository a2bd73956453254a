/*
 * Starts the Organic section on a product list for the category whose url_key is organic and whose
 * name is the section tag; it is added only on a fresh create.
 */
package com.valterel.android.fragments.containers;

import android.support.v4.app.Fragment;

import com.valterel.android.activities.MainActivity;
import com.valterel.android.fragments.base.BaseContainerFragment;
import com.valterel.android.fragments.ui.ProductListFragment;

public class OrganicContainerFragment extends BaseContainerFragment {

    @Override
    protected Fragment newFirstFragment() {
        return ProductListFragment.newInstance(category("organic", MainActivity.ORGANIC_SECTION_TAG), MainActivity.ORGANIC_SECTION_TAG);
    }
}
