/*
 * Fetches the brand list from the shop API, shows it in an expandable list grouped under one
 * header per initial letter, and opens a product list when a brand is tapped. onCreateView finds
 * the list view, then either starts the fetch behind a loading screen or rebuilds the adapter from
 * a response already held. A successful fetch stores the response, builds the grouped adapter and
 * hides the message screen. A failed fetch shows a connection-problem message, and its try-again
 * action repeats the fetch only while no response is held.
 */
package com.valterel.android.fragments.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.volley.VolleyError;
import com.valterel.android.ExpandableListAdapter;
import com.valterel.android.OnMessageActionListener;
import com.valterel.android.R;
import com.valterel.android.api.base.VolleyAPI;
import com.valterel.android.api.request.EmptyRequest;
import com.valterel.android.api.response.AllBrandResponseData;
import com.valterel.android.fragments.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllBrandFragment extends BaseFragment{

    private ExpandableListAdapter mAdapter;
    private ExpandableListView mListView;

    private VolleyAPI<EmptyRequest, AllBrandResponseData> mAllBrandAPI;
    /**
     * Survives view recreation on the same fragment instance, so coming back to this screen
     * rebuilds the list without another request; both setUpRequestAPI and the try-again handler
     * test it for null.
     */
    private AllBrandResponseData mResponseData;

    public static AllBrandFragment newInstance() {
        AllBrandFragment fragment = new AllBrandFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // TAG is passed to the loading and error message screens so they are tied to this
        // fragment.
        TAG = getResources().getString(R.string.all_brand_fragment_tag);
        mTitle = "Brand List";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mLayoutView = inflater.inflate(R.layout.fragment_all_brand, container, false);
        // setUpView must run first, because setUpRequestAPI may call setUpAdapter at once when a
        // response is already held, and setUpListener attaches to the same list view.
        setUpView();
        setUpRequestAPI();
        setUpListener();
        setUpMessageListener();
        return mLayoutView;
    }

    private void setUpListener() {
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // The adapter's getChild returns the Brand itself; its value field, not its name,
                // identifies the brand to ProductListFragment.
                AllBrandResponseData.Brand brand = mAdapter.getChild(groupPosition, childPosition);
                replaceContentFragment(ProductListFragment.newInstance(brand.value, true));
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }

    private void setUpView() {
        mListView = (ExpandableListView) mLayoutView.findViewById(R.id.list_view_all_brand);
    }

    private void setUpRequestAPI() {
        mAllBrandAPI = new VolleyAPI<EmptyRequest, AllBrandResponseData>(mContext) {
            @Override
            public void onRequestSuccess(AllBrandResponseData responseData) {
                mResponseData = responseData;
                setUpAdapter();
                hideMessageScreen();
            }

            @Override
            public void onRequestError(VolleyError error) {
                super.onRequestError(error);
                showConnectionProblemErrorMessage(error, TAG);
            }
        };
        // Only the first creation fetches; later view creations reuse the stored response.
        if (mResponseData == null) {
            showLoadingMessage(TAG);
            mAllBrandAPI.startRequest("http://api.shop.example/api/brands",
                    0,
                    null);
        }
        else
            setUpAdapter();
    }

    private void setUpMessageListener() {
        setOnMessageActionListener(new OnMessageActionListener() {
            @Override
            public void onMessageActionTryAgain() {
                super.onMessageActionTryAgain();
                // With no data yet, the API object is rebuilt and the fetch restarted; otherwise
                // the adapter is simply rebuilt.
                if (mResponseData == null) {
                    showLoadingMessage(TAG);
                    setUpRequestAPI();
                }
                else
                    setUpAdapter();
            }
        });
    }

    private void setUpAdapter() {
        // Group the brands under headers by the first letter of their name
        ArrayList<String> headerList = new ArrayList<String>();
        HashMap<String, List<AllBrandResponseData.Brand>> childList = new HashMap<String, List<AllBrandResponseData.Brand>>();
        List<AllBrandResponseData.Brand> child = new ArrayList<AllBrandResponseData.Brand>();
        // The empty starting value never matches a one-letter prefix, so the first brand always
        // opens a group. The grouping expects the brands sorted by name and each name non-empty.
        // For example, Acme, apex, Bolt gives headers A and B, with Acme and apex under A because
        // the comparison ignores case.
        String lastKeyword = "";
        for (int i = 0; i < mResponseData.brands.length; i++) {
            if (!mResponseData.brands[i].name.substring(0, 1).equalsIgnoreCase(lastKeyword)) {
                child = new ArrayList<AllBrandResponseData.Brand>();
                headerList.add(mResponseData.brands[i].name.substring(0, 1).toUpperCase());
                lastKeyword = mResponseData.brands[i].name.substring(0, 1).toUpperCase();
                // Keys are stored upper-cased so they match the header strings the adapter
                // receives.
                childList.put(lastKeyword, child);
            }
            child.add(mResponseData.brands[i]);
        }
        mAdapter = new ExpandableListAdapter(mContext, headerList, childList);
        mListView.setAdapter(mAdapter);
    }
}
