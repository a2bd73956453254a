package com.valterel.android.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valterel.android.R;
import com.valterel.android.api.response.HomePageResponseData;

/**
 * One drawer section, held by a tab of MainActivity. Its screens replace each other in
 * R.id.container on its child back stack; the first one is put there without a back stack entry.
 */
public abstract class BaseContainerFragment extends Fragment {

    protected abstract Fragment newFirstFragment();

    protected static HomePageResponseData.Category category(String urlKey, String name) {
        HomePageResponseData.Category category = new HomePageResponseData.Category();
        category.url_key = urlKey;
        category.name = name;
        return category;
    }

    public int getContainerId() {
        return R.id.container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(getContainerId(), newFirstFragment()).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_container, container, false);
    }
}
