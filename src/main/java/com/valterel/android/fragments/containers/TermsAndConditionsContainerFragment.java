/*
 * Makes an ExternalWebViewFragment on the shop's terms and conditions page the first screen of its
 * section, with the terms and conditions section tag as its title.
 */
package com.valterel.android.fragments.containers;

import android.support.v4.app.Fragment;

import com.valterel.android.activities.MainActivity;
import com.valterel.android.fragments.base.BaseContainerFragment;
import com.valterel.android.fragments.webview.ExternalWebViewFragment;

public class TermsAndConditionsContainerFragment extends BaseContainerFragment {

    @Override
    protected Fragment newFirstFragment() {
        return ExternalWebViewFragment.newInstance("https://www.shop.example/terms-and-conditions", MainActivity.TERMS_AND_CONDITIONS_SECTION_TAG);
    }
}
