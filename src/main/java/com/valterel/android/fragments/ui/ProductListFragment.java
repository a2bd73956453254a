/*
 * Shows a product list for either a category or a brand query, loaded one page at a time from a
 * listing endpoint, with sort and filter controls. onCreate picks the mode from the arguments.
 * onCreateView starts the first request through setUpRequestAPI, or reuses a list it already holds
 * when only the view is rebuilt. The request callbacks append each page to
 * mProductListResponseData, which the inner adapter reads directly. Scrolling to the bottom calls
 * requestMoreProduct, while sort and filter changes reset paging through
 * restartSearchResultAfterFilter. setUpRequestAPI must run before either of those paths, because
 * both send through mProductListAPI.
 */
package com.valterel.android.fragments.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valterel.android.OnMessageActionListener;
import com.valterel.android.R;
import com.valterel.android.activities.FilterActivity;
import com.valterel.android.api.base.VolleyAPI;
import com.valterel.android.api.request.EmptyRequest;
import com.valterel.android.api.response.CategoryProductResponseData;
import com.valterel.android.api.response.HomePageResponseData;
import com.valterel.android.entity.FilterSpec;
import com.valterel.android.fragments.base.BaseFragment;
import com.valterel.android.util.FormattingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ProductListFragment extends BaseFragment {

  private static final String CATEGORY_SPEC = "CATEGORY_SPEC";
  private static final String BRAND_QUERY = "BRAND_QUERY";
  private static final String TITLE = "TITLE";
  private static final String LIKE_MAIN_PAGE = "LIKE_MAIN_PAGE";
  private static final int FILTER_REQUEST_CODE = 2;

  /**
   * Set only in category mode; a non-null value is what every request builder checks to choose
   * "type=category" over "type=brand".
   */
  private HomePageResponseData.Category mCategorySpec;
  private String mBaseUrl;
  /**
   * Number of the next page to request, starting at 1; it goes up only after a successful,
   * non-failed response.
   */
  private int mPage;
  private String mSearchQuery;
  private String mSortBy;
  /**
   * True while a request is in flight, so repeated scroll events cannot send a second request for
   * the same page.
   */
  private boolean onRequestAPI;
  /**
   * Once true, requestMoreProduct sends nothing until restartSearchResultAfterFilter clears it.
   */
  private boolean isProductFinishLoaded;
  /**
   * In this mode the sort control is hidden and scrolling never loads further pages, so only the
   * first page is shown.
   */
  private boolean mLikeMainPage;
  private FilterSpec mFilterSpec;

  private ListView mProductListView;
  private LinearLayout mFilterFrame;
  private LinearLayout mSortFrame;
  private ArrayList<CategoryProductResponseData.Product> mProductListResponseData;
  /**
   * Filter options from the first response that had products; later pages never replace them, and
   * they are passed unchanged to the filter screen.
   */
  private CategoryProductResponseData.Filter mFilterResponseData;
  /**
   * Integer.MAX_VALUE until the first response gives the real count, so the page check in
   * requestMoreProduct never blocks the first request.
   */
  private int mTotalPages;
  private VolleyAPI<EmptyRequest, CategoryProductResponseData> mProductListAPI;
  private ProductListAdapter mAdapter;
  private View mLoadingView;

  public static ProductListFragment newInstance(HomePageResponseData.Category category) {
    return newInstance(category, null);
  }

  /**
   * Category mode: the category goes in the arguments, and onCreate uses "Product List" as the
   * title when this one is null or empty.
   */
  public static ProductListFragment newInstance(HomePageResponseData.Category category, String title) {
    ProductListFragment productListFragment = new ProductListFragment();
    Bundle args = new Bundle();
    args.putParcelable(CATEGORY_SPEC, category);
    args.putString(TITLE, title);
    productListFragment.setArguments(args);
    return productListFragment;
  }

  public static Fragment newInstance(String query) {
    return newInstance(query, false);
  }

  /**
   * Brand mode: no category is stored, so onCreate takes the string under BRAND_QUERY as the value
   * sent with "type=brand".
   */
  public static Fragment newInstance(String query, boolean likeMainPage) {
    ProductListFragment productListFragment = new ProductListFragment();
    Bundle args = new Bundle();
    args.putString(BRAND_QUERY, query);
    args.putBoolean(LIKE_MAIN_PAGE, likeMainPage);
    productListFragment.setArguments(args);
    return productListFragment;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    TAG = getResources().getString(R.string.product_list_fragment_tag);
  }

  /**
   * The mode is chosen by whether a category parcelable is present. Paging state starts fresh for
   * each new fragment instance, but fields survive when only the view is recreated.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      mTitle = getArguments().getString(TITLE);
      if (mTitle == null || mTitle.isEmpty()) {
        mTitle = "Product List";
      }
      if (getArguments().getParcelable(CATEGORY_SPEC) != null) {
        mCategorySpec = getArguments().getParcelable(CATEGORY_SPEC);
        mBaseUrl = "https://api.shop.example/api/productlisting";
      } else {
        mSearchQuery = getArguments().getString(BRAND_QUERY);
        mBaseUrl = "https://api.shop.example/api/productlisting";
      }
    }
    mLikeMainPage = getArguments().getBoolean(LIKE_MAIN_PAGE, false);
    mPage = 1;
    isProductFinishLoaded = false;
    onRequestAPI = false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mLayoutView = inflater.inflate(R.layout.fragment_product_list, container, false);
    setUpAttribute();
    setUpView();
    setUpViewState();
    // A held list means the view is being rebuilt after earlier loading, so the existing data is
    // rebound instead of being fetched again.
    if (mProductListResponseData == null) {
      showLoadingMessage(TAG);
      setUpRequestAPI();
    } else {
      setUpAdapter();
    }
    setUpListener();
    setUpMessageListener();
    return mLayoutView;
  }

  private void setUpViewState() {
    if (mLikeMainPage) {
      mSortFrame.setVisibility(View.GONE);
    }
  }

  /**
   * Both guards keep state already gathered: the page limit and the chosen filter are reset only
   * when nothing has loaded yet.
   */
  private void setUpAttribute() {
    if (mProductListResponseData == null) {
      mTotalPages = Integer.MAX_VALUE;
    }
    if (mFilterSpec == null) {
      mFilterSpec = new FilterSpec();
    }
  }

  private void setUpView() {
    mProductListView = (ListView) mLayoutView.findViewById(R.id.list_view_product_list);
    mFilterFrame = (LinearLayout) mLayoutView.findViewById(R.id.frame_filter);
    mSortFrame = (LinearLayout) mLayoutView.findViewById(R.id.frame_sort);
    mLoadingView = mLayoutView.findViewById(R.id.footer_loading);
  }

  /**
   * Creates the request object whose callbacks drive paging, then sends the first page. A response
   * whose status is "failed" (any case) only clears the in-flight flag, hides the loading views
   * and shows the server message, so the same page is asked for again on the next try.
   */
  private void setUpRequestAPI() {
    mProductListAPI = new VolleyAPI<EmptyRequest, CategoryProductResponseData>(mContext) {
      @Override public void onRequestSuccess(CategoryProductResponseData responseData) {
        if (responseData.status != null && responseData.status.equalsIgnoreCase("failed")) {
          onRequestAPI = false;
          hideMessageScreen();
          mLoadingView.setVisibility(View.GONE);
          Toast.makeText(mContext, responseData.message, Toast.LENGTH_LONG).show();
        } else {
          // The list is created on the first successful page, including the first page after a
          // reset, so total_pages is read only from that response.
          mPage++;
          if (mProductListResponseData == null) {
            mProductListResponseData = new ArrayList<>();
            mTotalPages = responseData.total_pages;
          }
          // An empty or missing product array ends paging, even if total_pages promised more.
          if (responseData.products == null || responseData.products.length == 0) {
            isProductFinishLoaded = true;
          } else {
            if (mFilterResponseData == null) {
              mFilterResponseData = responseData.filters;
            }
            mProductListResponseData.addAll(Arrays.asList(responseData.products));
            // The adapter is built on the first page with products; later pages only notify it,
            // since it reads the same list.
            if (mAdapter == null) {
              setUpAdapter();
            } else {
              mAdapter.notifyDataSetChanged();
            }
          }
          onRequestAPI = false;
          mLoadingView.setVisibility(View.GONE);
          hideMessageScreen();
        }
      }

      // Paging errors after data has loaded only stop the footer spinner; the full-screen
      // connection error appears only when nothing has loaded yet.
      @Override public void onRequestError(VolleyError error) {
        super.onRequestError(error);
        onRequestAPI = false;
        mLoadingView.setVisibility(View.GONE);
        if (mProductListResponseData == null) {
          hideMessageScreen();
          showConnectionProblemErrorMessage(error, TAG);
        }
      }
    };
    requestMoreProduct();
  }

  /**
   * Does nothing while a request is in flight or after the end is reached. Example: with
   * total_pages 3, three successful pages raise mPage to 4, so 3 < 4 marks loading finished
   * without a request.
   */
  private void requestMoreProduct() {
    if (!isProductFinishLoaded && !onRequestAPI) {
      if (mTotalPages < mPage) {
        isProductFinishLoaded = true;
        //no more product
      } else {
        onRequestAPI = true;
        mLoadingView.setVisibility(View.VISIBLE);
        Log.d("test request", "load more");
        // Both branches build the same query keys and differ only in "type" and "value"; filter
        // keys are added only for non-empty fields, and "sortby" only after a sort has been
        // picked.
        if (mCategorySpec != null) {
          HashMap<String, String> parameter = new HashMap<>();
          parameter.put("type", "category");
          parameter.put("value", mCategorySpec.url_key);
          parameter.put("page", String.valueOf(mPage));
          if (mFilterSpec != null) {
            if (mFilterSpec.category != null && !mFilterSpec.category.isEmpty()) {
              parameter.put("cat", mFilterSpec.category);
            }
            if (mFilterSpec.price != null && !mFilterSpec.price.isEmpty()) {
              parameter.put("price", mFilterSpec.price);
            }
            if (mFilterSpec.brand != null && !mFilterSpec.brand.isEmpty()) {
              parameter.put("brands", mFilterSpec.brand);
            }
          }
          if (mSortBy != null) {
            parameter.put("sortby", mSortBy);
          }
          Log.d("test request", FormattingUtil.getUrlStringRequest(mBaseUrl, parameter));
          mProductListAPI.startRequest(FormattingUtil.getUrlStringRequest(mBaseUrl, parameter),
              Request.Method.GET, new EmptyRequest());
        } else {
          HashMap<String, String> parameter = new HashMap<>();
          parameter.put("type", "brand");
          parameter.put("value", mSearchQuery);
          parameter.put("page", String.valueOf(mPage));
          if (mFilterSpec != null) {
            if (mFilterSpec.category != null && !mFilterSpec.category.isEmpty()) {
              parameter.put("cat", mFilterSpec.category);
            }
            if (mFilterSpec.price != null && !mFilterSpec.price.isEmpty()) {
              parameter.put("price", mFilterSpec.price);
            }
            if (mFilterSpec.brand != null && !mFilterSpec.brand.isEmpty()) {
              parameter.put("brands", mFilterSpec.brand);
            }
          }
          if (mSortBy != null) {
            parameter.put("sortby", mSortBy);
          }
          Log.d("test request", FormattingUtil.getUrlStringRequest(mBaseUrl, parameter));
          mProductListAPI.startRequest(FormattingUtil.getUrlStringRequest(mBaseUrl, parameter),
              Request.Method.GET, new EmptyRequest());
        }
      }
    }
  }

  /**
   * A new adapter is built each time, reading the fragment's current list, so it also serves to
   * rebind after the view is recreated.
   */
  private void setUpAdapter() {
    mAdapter = new ProductListAdapter(mContext, R.layout.item_product_list);
    mProductListView.setAdapter(mAdapter);
  }

  private void setUpListener() {
    mSortFrame.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Dialog index 0, 1 and 2 map to the keys "recommendation", "name" and "price", and any
        // pick reloads the list from page 1.
        final CharSequence[] sortBy =
            { "Recommendation", "Name", "Price" };
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Sort");
        builder.setItems(sortBy, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
              mSortBy = "recommendation";
            } else if (which == 1) {
              mSortBy = "name";
            } else if (which == 2) {
              mSortBy = "price";
            }
            restartSearchResultAfterFilter();
          }
        });
        builder.show();
      }
    });
    mFilterFrame.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The current options and selection go to FilterActivity; its result comes back through
        // onActivityResult under FILTER_REQUEST_CODE.
        Intent i = new Intent(getParentActivity(), FilterActivity.class);
        i.putExtra("filterData", mFilterResponseData);
        i.putExtra("filterSpec", mFilterSpec);
        getParentActivity().startActivityForResult(i, FILTER_REQUEST_CODE);
      }
    });

    mProductListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        if (mAdapter != null) {
          // More is requested only when the last adapter row is visible and its bottom edge fits
          // inside the list's height, meaning the user has scrolled fully to the end; the flags in
          // requestMoreProduct stop repeats.
          if (!mLikeMainPage && mProductListView.getLastVisiblePosition() == mAdapter.getCount() - 1
              && mProductListView.getChildAt(mProductListView.getChildCount() - 1) != null
              && mProductListView.getChildAt(mProductListView.getChildCount() - 1).getBottom()
              <= mProductListView.getHeight()) requestMoreProduct();
        }
      }
    });
    mProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes the fragment's list directly, because the adapter's getItem
        // returns null.
        replaceContentFragment(ProductDetailFragment.newInstance(
            String.valueOf(mProductListResponseData.get(position).product_id)), getResources()
            .getString(R.string.product_detail_fragment_tag));
      }
    });
  }

  private void setUpMessageListener() {
    setOnMessageActionListener(new OnMessageActionListener() {
      // Retrying repeats the same choice as onCreateView: fetch from the start if nothing has
      // loaded, otherwise just rebind.
      @Override public void onMessageActionTryAgain() {
        super.onMessageActionTryAgain();
        if (mProductListResponseData == null) {
          showLoadingMessage(TAG);
          setUpRequestAPI();
        } else {
          setUpAdapter();
        }
      }
    });
  }

  @Override protected void restoreCustomActionBar(Toolbar toolbar) {
    super.restoreCustomActionBar(toolbar);
    // Up navigation is offered only when this fragment sits above other entries on the back stack.
    if (getFragmentManager().getBackStackEntryCount() > 0) makeToolbarToNavigateUp(toolbar);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == FILTER_REQUEST_CODE) {
      if (resultCode == Activity.RESULT_OK) {
        FilterSpec newFilterSpec = data.getParcelableExtra("filterSpec");
        // Each field counts as unchanged when both values are null or the current value equals the
        // new one; only when category, brand and price all match does it return without reloading.
        // Example: current brand null and new brand "x" counts as a change.
        if ((newFilterSpec.category == null && mFilterSpec.category == null) || (mFilterSpec.category != null && mFilterSpec.category.equals(newFilterSpec.category))) {
          if ((newFilterSpec.brand == null && mFilterSpec.brand == null) || (mFilterSpec.brand != null && mFilterSpec.brand.equals(newFilterSpec.brand))) {
            if ((newFilterSpec.price == null && mFilterSpec.price == null) || (mFilterSpec.price != null && mFilterSpec.price.equals(newFilterSpec.price))) {
              //do nothing, same filter
              return;
            }
          }
        }
        //else different restart request
        mFilterSpec = newFilterSpec;
        restartSearchResultAfterFilter();
      }
    }
  }

  /**
   * Clears paging state and the list, then requests page 1 directly. onRequestAPI is set true
   * first so scroll events cannot start requestMoreProduct meanwhile. Because the list is null,
   * the next success treats the response as a first page and rereads total_pages.
   */
  private void restartSearchResultAfterFilter() {
    onRequestAPI = true;
    isProductFinishLoaded = false;
    mPage = 1;
    mProductListResponseData = null;
    // With the list null, the adapter's count drops to 0, so old rows disappear while the loading
    // message shows.
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
    showLoadingMessage(TAG);
    // Builds the same query as requestMoreProduct, with page fixed at 1 and the current filter and
    // sort values.
    if (mCategorySpec != null) {
      HashMap<String, String> parameter = new HashMap<>();
      parameter.put("type", "category");
      parameter.put("value", mCategorySpec.url_key);
      parameter.put("page", String.valueOf(mPage));
      if (mFilterSpec != null) {
        if (mFilterSpec.category != null && !mFilterSpec.category.isEmpty()) {
          parameter.put("cat", mFilterSpec.category);
        }
        if (mFilterSpec.price != null && !mFilterSpec.price.isEmpty()) {
          parameter.put("price", mFilterSpec.price);
        }
        if (mFilterSpec.brand != null && !mFilterSpec.brand.isEmpty()) {
          parameter.put("brands", mFilterSpec.brand);
        }
      }
      if (mSortBy != null) {
        parameter.put("sortby", mSortBy);
      }
      Log.d("test request", FormattingUtil.getUrlStringRequest(mBaseUrl, parameter));
      mProductListAPI.startRequest(FormattingUtil.getUrlStringRequest(mBaseUrl, parameter),
          Request.Method.GET, new EmptyRequest());
    } else {
      HashMap<String, String> parameter = new HashMap<>();
      parameter.put("type", "brand");
      parameter.put("value", mSearchQuery);
      parameter.put("page", String.valueOf(mPage));
      if (mFilterSpec != null) {
        if (mFilterSpec.category != null && !mFilterSpec.category.isEmpty()) {
          parameter.put("cat", mFilterSpec.category);
        }
        if (mFilterSpec.price != null && !mFilterSpec.price.isEmpty()) {
          parameter.put("price", mFilterSpec.price);
        }
        if (mFilterSpec.brand != null && !mFilterSpec.brand.isEmpty()) {
          parameter.put("brands", mFilterSpec.brand);
        }
      }
      if (mSortBy != null) {
        parameter.put("sortby", mSortBy);
      }
      Log.d("test request", FormattingUtil.getUrlStringRequest(mBaseUrl, parameter));
      mProductListAPI.startRequest(FormattingUtil.getUrlStringRequest(mBaseUrl, parameter),
          Request.Method.GET, new EmptyRequest());
    }
  }

  /**
   * Reads the fragment's product list itself rather than a copy, so any change to that list must
   * be followed by notifyDataSetChanged. The layout id passed to the constructor is not stored;
   * getView always inflates item_product_list.
   */
  class ProductListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds only the holder of the row most recently bound; getView overwrites it on every call.
     */
    private ProductViewHolder mProductViewHolder;

    public ProductListAdapter(Context c, int textViewResourceId) {
      mContext = c;
      mInflater = LayoutInflater.from(mContext);
    }

    @Override public boolean areAllItemsEnabled() {
      return true;
    }

    @Override public boolean isEnabled(int position) {
      return true;
    }

    @Override public int getCount() {
      // A null list, as after a reset, gives an empty list view rather than an error.
      return mProductListResponseData == null ? 0 : mProductListResponseData.size();
    }

    @Override public Object getItem(int position) {
      return null;
    }

    @Override public long getItemId(int position) {
      return 0;
    }

    /**
     * Rows are recycled: a new row inflates the layout and stores its views in a holder tag, and a
     * reused row takes the holder back from that tag.
     */
    @Override public View getView(final int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.item_product_list, parent, false);
        mProductViewHolder = new ProductViewHolder();
        mProductViewHolder.productImageView =
            (ImageView) convertView.findViewById(R.id.image_view_product);
        mProductViewHolder.productNameTextView =
            (TextView) convertView.findViewById(R.id.text_view_product_name);
        mProductViewHolder.ratingFrame = (LinearLayout) convertView.findViewById(R.id.frame_rating);
        mProductViewHolder.quantityTextView =
            (TextView) convertView.findViewById(R.id.text_view_product_quantity);
        mProductViewHolder.oldPriceTextView =
            (TextView) convertView.findViewById(R.id.text_view_old_price);
        mProductViewHolder.newPriceTextView =
            (TextView) convertView.findViewById(R.id.text_view_new_price);
        mProductViewHolder.productQuantityTextView =
            (TextView) convertView.findViewById(R.id.text_view_product_available);
        convertView.setTag(mProductViewHolder);
      } else {
        mProductViewHolder = (ProductViewHolder) convertView.getTag();
      }
      mProductViewHolder.productNameTextView.setText(Html.fromHtml(
          mProductListResponseData.get(position).name));
      mProductViewHolder.oldPriceTextView.setText(FormattingUtil.formatDecimal(
          mProductListResponseData.get(position).price));
      //show special price with old price struck through, otherwise hide old price
      try {
        // Any special price that cannot be parsed or equals 0 goes to the catch block. Example:
        // price 100 and special "80" show 80 beside a struck-out 100; special "0" or a missing
        // value hides the old price and shows 100.
        double price = Double.parseDouble(mProductListResponseData.get(position).special_price);
        if (price == 0) {
          throw new Exception();
        }
        mProductViewHolder.newPriceTextView.setText(FormattingUtil.formatDecimal(price));
        mProductViewHolder.oldPriceTextView.setVisibility(View.VISIBLE);
        mProductViewHolder.oldPriceTextView.setPaintFlags(
            mProductViewHolder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      } catch (Exception e) {
        mProductViewHolder.oldPriceTextView.setVisibility(View.GONE);
        mProductViewHolder.newPriceTextView.setText(FormattingUtil.formatDecimal(
            mProductListResponseData.get(position).price));
      }

      // Each bind starts a fresh load with three retries, so one thumbnail can be attempted up to
      // four times.
      loadImage(mProductViewHolder.productImageView, mProductListResponseData.get(position).thumb, 3);

      return convertView;
    }

    private void loadImage(final ImageView productImageView, final String thumb, final int retries) {
      Picasso.with(getParentActivity()).load(thumb).into(productImageView, new Callback() {
        @Override public void onSuccess() {

        }

        // A failed load starts again the given number of times while the fragment is attached.
        @Override public void onError() {
          // Stopping once the fragment is detached keeps retries from using getParentActivity
          // after the activity is gone.
          if (retries > 0 && isAdded()) {
            loadImage(productImageView, thumb, retries - 1);
          }
        }
      });
    }

    /**
     * Cached row views kept in the row's tag so lookups run once per inflated row; only the image,
     * name and price views are filled in by getView.
     */
    class ProductViewHolder {
      public ImageView productImageView;
      public TextView productNameTextView;
      public LinearLayout ratingFrame;
      public TextView quantityTextView;
      public TextView oldPriceTextView;
      public TextView newPriceTextView;
      public TextView productQuantityTextView;
    }
  }
}
