/*
 * Starts the Home section on MainFragment; because it is added without a back stack entry, Back
 * cannot pop it off.
 */
package com.valterel.android.fragments.containers;

import android.support.v4.app.Fragment;

import com.valterel.android.fragments.base.BaseContainerFragment;
import com.valterel.android.fragments.ui.MainFragment;

public class MainContainerFragment extends BaseContainerFragment {

    @Override
    protected Fragment newFirstFragment() {
        return MainFragment.newInstance();
    }
}
