/*
 * Shows the details of one product. The product id comes in through the fragment arguments.
 * Building the view starts a request to the product detail endpoint, and on success the name,
 * prices, description and an image pager are filled from the response. The response sits in one
 * field that the rendering, the pager and the order button all read. A failed request shows a
 * connection error, and its try-again action sends the same request again. The order button opens
 * an item dialog whose target is the fragment the activity reports as currently displayed.
 */
package com.valterel.android.fragments.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valterel.android.OnMessageActionListener;
import com.valterel.android.R;
import com.valterel.android.api.base.VolleyAPI;
import com.valterel.android.api.request.EmptyRequest;
import com.valterel.android.api.response.ProductDetailResponseData;
import com.valterel.android.fragments.adapter.ProductDetailImageHeaderAdapter;
import com.valterel.android.fragments.base.BaseFragment;
import com.valterel.android.fragments.dialog.ItemDialogFragment;
import com.valterel.android.util.FormattingUtil;
import com.viewpagerindicator.CirclePageIndicator;

public class ProductDetailFragment extends BaseFragment {
    /**
     * Passed to setTargetFragment so the dialog's result can be told apart; onActivityResult here
     * does not read it and only restores the action bar.
     */
    private static final int ADD_CART_REQUEST_CODE = 0;
    /**
     * Bundle key that newInstance writes the product id under and onCreate reads it back from.
     */
    private static final String PARAM_PRODUCT_ID = "PARAM_PRODUCT_ID";

    private CirclePageIndicator mIndicator;
    private ViewPager mImageHeaderPager;
    private Button mOrderButton;
    private TextView mPriceTextView;
    private TextView mNameTextView;
    private TextView mContentTextView;
    private TextView mOldPriceTextView;
    private VolleyAPI<EmptyRequest, ProductDetailResponseData> mProductDetailAPI;
    private String mProductId;
    /**
     * Null until onRequestSuccess stores a response; avoidNullInSpecialPrice then changes it in
     * place before anything renders it.
     */
    private ProductDetailResponseData mProductDetailResponseData;

    /**
     * Putting the id in the arguments bundle lets the framework supply it again when it recreates
     * the fragment.
     */
    public static ProductDetailFragment newInstance(String product_id) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_PRODUCT_ID, product_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // TAG and mTitle come from BaseFragment; they are set here, before onCreateView uses TAG
        // for the loading and error messages.
        TAG = getResources().getString(R.string.product_detail_fragment_tag);
        mTitle = "Product Details";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mProductId stays null.
        if (getArguments() != null) mProductId = getArguments().getString(PARAM_PRODUCT_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mLayoutView = inflater.inflate(
                R.layout.fragment_product_detail,
                container,
                false);

        // setUpView has to run first, because the listener and the request callbacks use the views
        // it looks up.
        setUpView();
        setUpViewState();
        setUpListener();
        setUpRequestAPI();
        setUpMessageListener();

        return mLayoutView;
    }

    private void setUpView() {
        mOrderButton = (Button) mLayoutView.findViewById(R.id.button_add_to_cart);
        mNameTextView = (TextView) mLayoutView.findViewById(R.id.text_view_product_name);
        mOldPriceTextView = (TextView) mLayoutView.findViewById(R.id.text_view_old_price);
        mPriceTextView = (TextView) mLayoutView.findViewById(R.id.text_view_price);
        mContentTextView = (TextView) mLayoutView.findViewById(R.id.text_view_content);

        mImageHeaderPager = (ViewPager) mLayoutView.findViewById(R.id.view_pager_image_header);
        mIndicator = (CirclePageIndicator) mLayoutView.findViewById(R.id.indicator);
    }

    private void setUpViewState() {}

    private void setUpRequestAPI() {
        // On success the response is stored first, then its special price is normalized, then the
        // text is rendered and finally the image pager is built.
        mProductDetailAPI = new VolleyAPI<EmptyRequest, ProductDetailResponseData>(mContext) {
            @Override
            public void onRequestSuccess(ProductDetailResponseData responseData) {
                hideMessageScreen();
                mProductDetailResponseData = responseData;
                avoidNullInSpecialPrice();
                refreshFragment();
                setUpAdapter();
            }

            @Override
            public void onRequestError(VolleyError error) {
                super.onRequestError(error);
                hideMessageScreen();
                showConnectionProblemErrorMessage(error, TAG);
            }
        };

        mProductDetailAPI.startRequest(
                "https://api.store.example/api/productdetail?product_id=" + mProductId,
                0,
                new EmptyRequest());
        showLoadingMessage(TAG);
    }

    /**
     * A special price of 0 means there is no discount. For example, price 25.0 with special 0
     * becomes special 25.0, so refreshFragment sees equal values and shows only the regular price.
     */
    private void avoidNullInSpecialPrice() {
        if (mProductDetailResponseData.product.special_price == 0)
            mProductDetailResponseData.product.special_price = mProductDetailResponseData.product.price;
    }

    private void setUpAdapter() {
        ProductDetailImageHeaderAdapter adapter =
                new ProductDetailImageHeaderAdapter(
                        getChildFragmentManager(),
                        mProductDetailResponseData.product.photos);
        mImageHeaderPager.setAdapter(adapter);
        mImageHeaderPager.setCurrentItem(0);
        mIndicator.setViewPager(mImageHeaderPager);
        // With zero or one photo there is nothing to page through, so the indicator is hidden.
        if (adapter.getCount() <= 1) mIndicator.setVisibility(View.GONE);
    }

    private void setUpListener() {
        mOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemDialogFragment dialogFragment = ItemDialogFragment.newInstance(mProductDetailResponseData);
                // The target is whichever fragment the parent activity reports as displayed, which
                // may not be this instance.
                Fragment thisFragment = getParentActivity().getCurrentDisplayedFragment();
                dialogFragment.setTargetFragment(thisFragment, ADD_CART_REQUEST_CODE);
                dialogFragment.show(getFragmentManager(), null);
            }
        });
    }

    private void setUpMessageListener() {
        setOnMessageActionListener(new OnMessageActionListener() {
            @Override
            public void onMessageActionTryAgain() {
                super.onMessageActionTryAgain();
                showLoadingMessage(TAG);
                // Sends the same URL and arguments as the first request.
                mProductDetailAPI.startRequest("https://api.store.example/api/productdetail?product_id=" + mProductId,
                        0,
                        new EmptyRequest());
            }
        });
    }

    @Override
    protected void refreshFragment() {
        super.refreshFragment();

        mNameTextView.setText(mProductDetailResponseData.product.name);
        mOldPriceTextView.setText(FormattingUtil.formatDecimal(mProductDetailResponseData.product.price));

        // The try/catch works as a branch. Equal prices throw on purpose, so the catch hides the
        // old-price view and shows the regular price. Otherwise, for example price 30 and special
        // 24, the price view shows the formatted 24 and the old-price view shows 30 struck
        // through. Any other exception inside the try lands in the same catch branch.
        try {
            double price = mProductDetailResponseData.product.special_price;
            // No discount: fall through to showing only the regular price
            if (price == mProductDetailResponseData.product.price)
                throw new Exception();
            mPriceTextView.setText(FormattingUtil.formatDecimal(price));
            mOldPriceTextView.setPaintFlags(mOldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } catch (Exception e) {
            mOldPriceTextView.setVisibility(View.GONE);
            mPriceTextView.setText(FormattingUtil.formatDecimal(mProductDetailResponseData.product.price));
        }
        // The description is treated as HTML markup and rendered as styled text.
        mContentTextView.setText(Html.fromHtml(mProductDetailResponseData.product.description));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the dialog only restores the action bar; the result code and data are
        // not read.
        restoreActionBar();
    }

    @Override
    protected void restoreCustomActionBar(Toolbar toolbar) {
        super.restoreCustomActionBar(toolbar);
        // Adds up navigation after the base toolbar setup.
        makeToolbarToNavigateUp(toolbar);
    }
}
