/*
 * Loads one shop URL in a WebView under a title, both kept in the fragment's arguments Bundle.
 * newInstance and subclasses fill that Bundle through withArguments before the fragment is
 * attached. onAttach reads the title and onCreateView reads the URL, so an instance built without
 * these arguments has nothing to show. The toolbar gets up navigation only when its fragment
 * manager's back stack holds at least one entry.
 */
package com.valterel.android.fragments.webview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valterel.android.R;
import com.valterel.android.fragments.base.BaseFragment;

/**
 * A web page of the shop, shown under the given title. Links open inside the same view.
 */
public class ExternalWebViewFragment extends BaseFragment {

    private static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_TITLE = "PARAM_TITLE";

    public static ExternalWebViewFragment newInstance(String url, String title) {
        return withArguments(new ExternalWebViewFragment(), url, title);
    }

    /**
     * Generic so that subclasses such as the checkout page get their own type back while sharing
     * the two argument keys.
     */
    protected static <T extends ExternalWebViewFragment> T withArguments(T fragment, String url, String title) {
        Bundle args = new Bundle();
        args.putString(PARAM_URL, url);
        args.putString(PARAM_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TAG = getResources().getString(R.string.webview_fragment_tag);
        mTitle = getArguments().getString(PARAM_TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_webview, container, false);
        WebView webView = (WebView) mLayoutView.findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        // The URL is read when the view is created, so the page loads again each time the view is
        // rebuilt.
        webView.loadUrl(getArguments().getString(PARAM_URL));
        return mLayoutView;
    }

    @Override
    protected void restoreCustomActionBar(Toolbar toolbar) {
        super.restoreCustomActionBar(toolbar);
        // A page opened from another screen goes back to it; a section's own page is its root.
        if (getFragmentManager().getBackStackEntryCount() > 0) makeToolbarToNavigateUp(toolbar);
    }
}
