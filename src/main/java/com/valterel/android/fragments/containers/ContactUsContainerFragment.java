/*
 * Starts the Contact Us section on a web view of the shop's contact page, passing the section tag;
 * it is added without a back stack entry.
 */
package com.valterel.android.fragments.containers;

import android.support.v4.app.Fragment;

import com.valterel.android.activities.MainActivity;
import com.valterel.android.fragments.base.BaseContainerFragment;
import com.valterel.android.fragments.webview.ExternalWebViewFragment;

public class ContactUsContainerFragment extends BaseContainerFragment {

    @Override
    protected Fragment newFirstFragment() {
        return ExternalWebViewFragment.newInstance("https://www.shop.example/contact-us", MainActivity.CONTACT_US_SECTION_TAG);
    }
}
