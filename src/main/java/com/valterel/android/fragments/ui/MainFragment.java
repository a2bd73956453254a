/*
 * Runs the app's home screen: a sliding banner pager, category, secondary-banner, popular and
 * new-arrival rows built from a home-page response, plus a product search that takes over the
 * screen. onCreateView looks up the views, restores search mode, wires listeners, then either
 * requests the home page or rebuilds the rows from the cached mResponseData kept on the fragment
 * instance. Typing restarts a 300 ms timer whose task, back on the main thread, clears the filter
 * state and sends a search once the text has at least 3 characters. Each search response is stored
 * in mProductListResponseData, which ProductListAdapter reads whenever the list draws. The scanner
 * and filter screens report back through onActivityResult, which either opens a product page or
 * re-runs the search with the chosen filter spec.
 */
package com.valterel.android.fragments.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valterel.android.OnMessageActionListener;
import com.valterel.android.R;
import com.valterel.android.ValterelApplication;
import com.valterel.android.activities.FilterActivity;
import com.valterel.android.activities.ScannerActivity;
import com.valterel.android.api.base.VolleyAPI;
import com.valterel.android.api.request.EmptyRequest;
import com.valterel.android.api.response.CategoryProductResponseData;
import com.valterel.android.api.response.HomePageResponseData;
import com.valterel.android.entity.FilterSpec;
import com.valterel.android.fragments.adapter.ImageHeaderAdapter;
import com.valterel.android.fragments.base.BaseFragment;
import com.valterel.android.fragments.webview.ExternalWebViewFragment;
import com.valterel.android.util.FormattingUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment main screen of the app
 */
public class MainFragment extends BaseFragment {
    /**
     * View references filled by setUpView from the current mLayoutView; each new view replaces
     * them, so they only point at live views after setUpView has run.
     */
    private LinearLayout mCategoryListFrame;
    private ViewPager mImageHeaderPager;
    private LinearLayout mBannerListFrame;
    private LinearLayout mPopularListFrame;
    private LinearLayout mNewArrivalListFrame;
    private LinearLayout mContactUsFrame;
    private CirclePageIndicator mIndicator;
    private RelativeLayout mSearchFrame;
    private LinearLayout mLoadingFrame;
    private EditText mSearchEditText;
    private ListView mSearchResultListView;
    private ScrollView mMainContent;
    private ImageView mCloseImageView;
    private ImageView mBarcodeImageView;

    private ImageLoader mImageLoader;

    /**
     * True while the search frame replaces the main content. It is set when the search field gains
     * focus and cleared by the close button, and setUpViewState reads it to bring search mode back
     * after the view is rebuilt.
     */
    private boolean isSearchResultVisible;
    /**
     * Snapshot of isSearchResultVisible taken in onPause.
     */
    private boolean isInFocus;

    /**
     * Both API objects are recreated in setUpRequestAPI for every new view; their callbacks write
     * into the cached response fields below, which outlive the view.
     */
    private VolleyAPI<EmptyRequest, HomePageResponseData> mHomePageAPI;
    private VolleyAPI<EmptyRequest, CategoryProductResponseData> mSearchResultAPI;

    /**
     * Request codes sent with the parent activity's startActivityForResult and matched again in
     * onActivityResult.
     */
    public static final int SCANNER_REQUEST_CODE = 0;
    private static final int FILTER_REQUEST_CODE = 1;

    private LinearLayout mFilterFrame;

    /**
     * Debounce timer for typing. A cancelled java.util.Timer cannot schedule new tasks, so each
     * text change cancels it and creates a fresh one.
     */
    private Timer textChangeTimer = new Timer();
    /**
     * Debounce delay in milliseconds. For example, typing "sho" and then "shoe" 200 ms later
     * cancels the first task, so only "shoe" is searched.
     */
    private final long TEXT_CHANGE_DELAY = 300;

    /**
     * Cached home-page response. When it is non-null, setUpRequestAPI and the retry handler
     * rebuild the rows from it instead of requesting again.
     */
    private HomePageResponseData mResponseData;
    /**
     * Latest search response. ProductListAdapter reads it at draw time, and the result click
     * listener reads it to find the tapped product id.
     */
    private CategoryProductResponseData mProductListResponseData;
    /**
     * Filter options taken from the first search response after a reset. They are kept through
     * later filtered searches until the next text change sets this back to null.
     */
    private CategoryProductResponseData.Filter mFilterResponseData;
    /**
     * Choices returned by FilterActivity. requestSearchResult turns them into query parameters,
     * and every text change clears them.
     */
    private FilterSpec mFilterSpec;

    /**
     * Pager page recorded on every touch, so the tap listener knows which sliding banner was hit.
     */
    private int mSelectedBannerPosition;

    /**
     * Posts the banner auto-advance runnable. mMoveRunnable keeps a reference to the current
     * runnable so that it can be removed later.
     */
    private final Handler mMoveHandler = new Handler();
    private Runnable mMoveRunnable;

    // Factory method to return a new instance.
    public static MainFragment newInstance() {
        // An empty bundle is attached so that getArguments returns a bundle rather than null.
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //Constructor
    public MainFragment() {
        super();
    }

    // Lifecycle & Override methods
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // TAG is set before onCreateView, because the loading and connection-error helpers called
        // from there receive it.
        TAG = getResources().getString(R.string.main_fragment_tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

        // A new instance starts on the normal home layout, with search mode off.
        isSearchResultVisible = false;
        isInFocus = false;

        mImageLoader = ValterelApplication.getImageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Log.d("Test", "oncreateview : "+isSearchResultVisible);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mLayoutView = inflater.inflate(R.layout.fragment_main, container, false);

        // The order matters. setUpView must fill the view fields before the next calls touch them,
        // and setUpRequestAPI may fill the rows straight away from cached data.
        setUpView();
        setUpViewState();
        setUpListener();
        setUpRequestAPI();
        setUpMessageListener();

        return mLayoutView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("Test", "onstart : "+isSearchResultVisible);
        // Re-applies search mode on every start, so coming back from another screen with search
        // open keeps the search frame visible.
        setUpViewState();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Records whether search mode was open when the fragment left the foreground.
        isInFocus = isSearchResultVisible;
        Log.d("test", "on pause : "+isInFocus);
    }

    // Functional methods
    private void setUpView() {
        mBarcodeImageView = (ImageView) mLayoutView.findViewById(R.id.image_view_barcode);
        mCloseImageView = (ImageView) mLayoutView.findViewById(R.id.image_view_close);

        mCategoryListFrame = (LinearLayout) mLayoutView.findViewById(R.id.frame_category_list);
        mBannerListFrame = (LinearLayout) mLayoutView.findViewById(R.id.frame_banner_list);
        mPopularListFrame = (LinearLayout) mLayoutView.findViewById(R.id.frame_popular_products);
        mNewArrivalListFrame = (LinearLayout) mLayoutView.findViewById(R.id.frame_new_arrivals);
        mImageHeaderPager = (ViewPager) mLayoutView.findViewById(R.id.view_pager_image_header);

        mSearchEditText = (EditText) mLayoutView.findViewById(R.id.edit_text_search);
        mSearchResultListView = (ListView) mLayoutView.findViewById(R.id.list_view_search_result);

        mMainContent = (ScrollView) mLayoutView.findViewById(R.id.main_content);
        mSearchFrame = (RelativeLayout) mLayoutView.findViewById(R.id.frame_search);

        mFilterFrame = (LinearLayout)mLayoutView.findViewById(R.id.frame_filter);
        mLoadingFrame = (LinearLayout)mLayoutView.findViewById(R.id.frame_loading);

        mContactUsFrame = (LinearLayout) mLayoutView.findViewById(R.id.frame_contact_us);

        mIndicator = (CirclePageIndicator)mLayoutView.findViewById(R.id.indicator);
    }

    private void setUpViewState() {
        // No adapter means no search has bound results to this view yet, so the loading frame is
        // hidden.
        if(mSearchResultListView.getAdapter() == null) {
            mLoadingFrame.setVisibility(View.GONE);
        }

        // Uses the same visibility set as the focus listener, to restore search mode on a rebuilt
        // view.
        if(isSearchResultVisible) {
            mMainContent.setVisibility(View.GONE);
            mContactUsFrame.setVisibility(View.GONE);
            mSearchFrame.setVisibility(View.VISIBLE);
            mCloseImageView.setVisibility(View.VISIBLE);
            mBarcodeImageView.setVisibility(View.GONE);
        }
    }

    private void setUpListener() {
        // Set click listener
        mContactUsFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentActivity().selectItem(16);
            }
        });
        mFilterFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getParentActivity(), FilterActivity.class);

                // The filter options are attached only once some search result exists, while the
                // current spec is put in every time, even when it is null.
                if(mProductListResponseData!=null) {
                    i.putExtra("filterData", mFilterResponseData);
                }
                i.putExtra("filterSpec", mFilterSpec);

                // Started from the activity, so the result goes to the activity's
                // onActivityResult; it reaches this fragment's onActivityResult only if the
                // activity passes it on.
                getParentActivity().startActivityForResult(i, FILTER_REQUEST_CODE);
            }
        });

        // Set text focus change listener
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus switches to search mode: the main content and contact frame are
                // hidden, and the close icon takes the barcode icon's place.
                if(hasFocus) {
                    mMainContent.setVisibility(View.GONE);
                    mContactUsFrame.setVisibility(View.GONE);
                    mSearchFrame.setVisibility(View.VISIBLE);
                    mCloseImageView.setVisibility(View.VISIBLE);
                    mBarcodeImageView.setVisibility(View.GONE);

                    // Text shorter than 3 characters would never trigger a search, so the list is
                    // bound over null data and shows zero rows. For example, "ab" clears any
                    // earlier results.
                    if(mSearchEditText.getText().length()<3) {
                        setUpSearchResultAdapter(null);
                    }

                    isSearchResultVisible = true;
                } else {
                    // Losing focus only hides the keyboard; search mode stays on until the close
                    // button is pressed.
                    hideSoftKeyboard();
                }
            }
        });

        mSearchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the products array directly, which matches the row order
                // ProductListAdapter draws from the same field.
                if (mProductListResponseData != null && mProductListResponseData.products != null) {
                    hideSoftKeyboard();
                    replaceContentFragment(ProductDetailFragment.newInstance(String.valueOf(mProductListResponseData.products[position].product_id)), getResources().getString(R.string.product_detail_fragment_tag));
            }
           }
        });

        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close restores the home layout. setText("") fires afterTextChanged, which
                // schedules a search for an empty query; requestSearchResult then ignores it
                // because the query is under 3 characters.
                mMainContent.setVisibility(View.VISIBLE);
                mContactUsFrame.setVisibility(View.VISIBLE);
                mSearchFrame.setVisibility(View.GONE);
                mCloseImageView.setVisibility(View.GONE);
                mBarcodeImageView.setVisibility(View.VISIBLE);
                mSearchEditText.clearFocus();
                mSearchEditText.setText("");

                hideSoftKeyboard();

                isSearchResultVisible = false;
            }
        });

        mBarcodeImageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The scanner's answer comes back under SCANNER_REQUEST_CODE as a "result" extra,
            // which onActivityResult reads.
            Intent i = new Intent(mContext, ScannerActivity.class);
            getParentActivity().startActivityForResult(i, SCANNER_REQUEST_CODE);
        }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
                                                   @Override
                                                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                   }

                                                   @Override
                                                   public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                   }

                                                   @Override
                                                   public void afterTextChanged(final Editable s) {
                                                       // Cancelling drops any search still waiting, so only
                                                       // the text present after the last pause is searched.
                                                       textChangeTimer.cancel();
                                                       textChangeTimer = new Timer();
                                                       textChangeTimer.schedule(new TimerTask() {

                                                           @Override
                                                           public void run() {
                                                               // TimerTask runs on the timer's own thread, so the
                                                               // work is posted to the main looper before it
                                                               // touches views and UI fields.
                                                               new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                                   @Override
                                                                   public void run() {
                                                                       // New text resets the filters. Clearing
                                                                       // mFilterResponseData lets the next response supply
                                                                       // fresh filter options.
                                                                       mFilterSpec = null;
                                                                       mFilterResponseData = null;

                                                                       // s is the live Editable, so toString here reads the
                                                                       // text as it stands when the delay ends.
                                                                       requestSearchResult(s.toString());
                                                                   }
                                                               });
                                                           }

                                                       }, TEXT_CHANGE_DELAY);
                                                   }
                                               }
        );

        mSearchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Returning true consumes the key so the EditText does not act on Enter. The search
                // itself is driven by the text watcher, so Enter only hides the keyboard or warns
                // about short input.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if(mSearchEditText.getText().toString().length() < 3) {
                        Toast.makeText(mContext, "Please enter 3 or more characters to search", Toast.LENGTH_LONG).show();

                    } else
                    {
                        hideSoftKeyboard();
                    }

                    handled = true;
                }
                return handled;
            }
        });
    }

    private void setUpRequestAPI() {
        // Search callbacks. A successful response rebinds the list, and both outcomes hide the
        // loading frame that requestSearchResult showed.
        mSearchResultAPI = new VolleyAPI<EmptyRequest, CategoryProductResponseData>(mContext) {
            @Override
            public void onRequestSuccess(CategoryProductResponseData responseData) {
                // Only the first response after a reset stores filter options; later filtered
                // responses leave them unchanged.
                if(mFilterResponseData==null)
                    mFilterResponseData = responseData.filters;

                // An empty or missing product array shows a toast but is still bound, so the list
                // clears instead of keeping old rows.
                if(responseData.products==null || responseData.products.length == 0) {
                    Toast.makeText(mContext, "No Result Found", Toast.LENGTH_LONG).show();
                }

                setUpSearchResultAdapter(responseData);

                mLoadingFrame.setVisibility(View.GONE);
            }

            @Override
            public void onRequestError(VolleyError error) {
                // On error the previous adapter is left untouched, so earlier results stay on
                // screen.
                super.onRequestError(error);

                Toast.makeText(mContext, "No internet connection, please try again", Toast.LENGTH_LONG).show();
                mLoadingFrame.setVisibility(View.GONE);
            }
        };

        mHomePageAPI = new VolleyAPI<EmptyRequest, HomePageResponseData>(mContext) {
            @Override
            public void onRequestSuccess(HomePageResponseData responseData) {
                // The response is cached on the fragment, so later views rebuild from it without
                // another request.
                mResponseData = responseData;

                refreshFragment();
                setUpBannerAdapter();
                // The tutorial is only tried after a network load; the cached path in the else
                // branch below skips it.
                showBarcodeTutorial();
            }

            @Override
            public void onRequestError(VolleyError error) {
                super.onRequestError(error);

                // Replaces the loading screen with an error screen; its try-again action is
                // handled by the listener set in setUpMessageListener.
                hideMessageScreen();
                showConnectionProblemErrorMessage(error, TAG);
            }
        };

        // A request is made only when nothing is cached. Fields outlive the view, so returning to
        // this fragment rebuilds from memory.
        if(mResponseData == null) {
            showLoadingMessage(TAG);
            mHomePageAPI.startRequest("https://api.shop.example/api/homepage", 0, new EmptyRequest());
        } else {
            refreshFragment();
            setUpBannerAdapter();
        }

        // load result list
        if(mProductListResponseData!=null) {
            // Rebinds earlier results to the new list view, so a restored search mode shows them
            // again.
            setUpSearchResultAdapter(mProductListResponseData);
        }
    }

    private void setUpMessageListener() {
        // Try again makes the same choice as setUpRequestAPI: request the home page if nothing is
        // cached, otherwise rebuild from the cache.
        setOnMessageActionListener(new OnMessageActionListener() {
            @Override
            public void onMessageActionTryAgain() {
                super.onMessageActionTryAgain();

                if(mResponseData==null) {
                    showLoadingMessage(TAG);
                    mHomePageAPI.startRequest("https://api.shop.example/api/homepage", 0, new EmptyRequest());
                }
                 else {
                    refreshFragment();
                    setUpBannerAdapter();
                }
            }

        });
    }

    private void showBarcodeTutorial() {
        // The flag lives in the private preferences file "sp" under the key "hasTutorial".
        SharedPreferences sp = mContext.getSharedPreferences("sp", Context.MODE_PRIVATE);

        // The tutorial shows only once. The flag is written right after showing, and apply() saves
        // it asynchronously.
        boolean hasTutorial = sp.getBoolean("hasTutorial",false);
        if(!hasTutorial) {
            ViewTarget target = new ViewTarget(mBarcodeImageView);


            ShowcaseView sv = new ShowcaseView.Builder(getParentActivity(), true).setTarget(target).setStyle(R.style.CustomShowcaseTheme).setContentTitle("Tap here to use barcode scanner and compare prices").hideOnTouchOutside().build();
            sv.show();

            sp.edit().putBoolean("hasTutorial", true).apply();
        }
    }

    private void setUpSearchResultAdapter(CategoryProductResponseData responseData) {
        // A new adapter is created on every call, but it reads mProductListResponseData live, so
        // the field must be assigned before the list redraws.
        ProductListAdapter adapter = new ProductListAdapter(mContext, R.layout.item_product_list);

        // null is allowed here; getCount then returns 0 and the list is empty.
        mProductListResponseData = responseData;

        mSearchResultListView.setAdapter(adapter);
    }

    private void setUpBannerAdapter() {
        // The pager pages come from banners_sliding, and the indicator is bound after the adapter
        // so it sees the page count.
        final ImageHeaderAdapter adapter = new ImageHeaderAdapter(getChildFragmentManager(), mResponseData.banners_sliding);
        mImageHeaderPager.setAdapter(adapter);
        mImageHeaderPager.setCurrentItem(0);
        mIndicator.setViewPager(mImageHeaderPager);

        // With zero or one banner there is nothing to page between, so the dots are hidden.
        if(adapter.getCount()<=1) {
            mIndicator.setVisibility(View.GONE);
        }

        // The page count is captured once for the runnable. With 0 pages the runnable skips the
        // page change but still reschedules itself.
        final int totalPage = adapter.getCount();
        final GestureDetector tapGestureDetector = new GestureDetector(getActivity(), new TapGestureListener());

        // Records the current page before the gesture detector can report a tap. Returning false
        // leaves the event to the pager, so swipes still work.
        mImageHeaderPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSelectedBannerPosition = mImageHeaderPager.getCurrentItem();

                tapGestureDetector.onTouchEvent(event);

                return false;
            }
        });

        // Auto-advance the banner pager every 5 seconds, until onDestroyView stops it. A second
        // call for the same view replaces the timer instead of adding one.
        mMoveHandler.removeCallbacks(mMoveRunnable);
        mMoveRunnable = new Runnable() {

            @Override
            public void run() {
                if (totalPage > 0) {
                    int currentPage = mImageHeaderPager.getCurrentItem();
                    // The modulo wraps the last page back to the first; with 3 pages, page 2
                    // advances to (2 + 1) % 3 = 0.
                    mImageHeaderPager.setCurrentItem((currentPage + 1) % totalPage, true);
                }

                // Reschedules itself, so the pager keeps advancing every 5 seconds while this view
                // is shown.
                mMoveHandler.postDelayed(this, 5000);
            }
        };
        mMoveHandler.postDelayed(mMoveRunnable, 5000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops this view's banner timer; the next view starts its own.
        mMoveHandler.removeCallbacks(mMoveRunnable);
    }

    /**
     * Queries shorter than 3 characters are dropped without showing the loading frame or sending a
     * request.
     */
    private void requestSearchResult(String query) {
        if(query.length()>=3) {
            mLoadingFrame.setVisibility(View.VISIBLE);

            // q is always sent, plus cat, price and brand when the spec holds non-empty values.
            // For example, "milk" with only a brand chosen sends q and brand.
            HashMap<String, String> parameter = new HashMap<String, String>();
            parameter.put("q", query);

            if (mFilterSpec != null) {
                if (mFilterSpec.category != null && !mFilterSpec.category.isEmpty()) {
                    parameter.put("cat", mFilterSpec.category);
                }
                if (mFilterSpec.price != null && !mFilterSpec.price.isEmpty()) {
                    parameter.put("price", mFilterSpec.price);
                }
                if (mFilterSpec.brand != null && !mFilterSpec.brand.isEmpty()) {
                    parameter.put("brand", mFilterSpec.brand);
                }
            }
            Log.d("test request", FormattingUtil.getUrlStringRequest("https://api.shop.example/api/search", parameter));
            // The previous search is cancelled on the same API object before the new request is
            // started with the same URL as the log line above.
            mSearchResultAPI.cancelRequest();
            mSearchResultAPI.startRequest(FormattingUtil.getUrlStringRequest("https://api.shop.example/api/search", parameter), 0, new EmptyRequest());
        }
    }

    private void hideSoftKeyboard() {
        // The search field's window token selects the window whose soft keyboard is hidden; flag 0
        // requests no special behaviour.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    @Override
    protected void refreshFragment() {
        // Requires mResponseData and its four arrays to be non-null. Each section calls
        // removeAllViews first, so repeated calls from the cache or retry paths do not duplicate
        // rows.
        super.refreshFragment();

        int i;
        mCategoryListFrame.removeAllViews();
        for (i=0; i<mResponseData.categories.length; i++) {
            // The loop index is copied into a final local so the click listener can capture it.
            final int finalI = i;

            RelativeLayout categoryItem = (RelativeLayout) mLayoutInflater.inflate(R.layout.item_category, mCategoryListFrame, false);

            TextView categoryTextView = (TextView) categoryItem.findViewById(R.id.text_view_category);
            categoryTextView.setText(mResponseData.categories[i].name);

            categoryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replaceContentFragment(ProductListFragment.newInstance(mResponseData.categories[finalI], mResponseData.categories[finalI].name), getResources().getString(R.string.product_list_fragment_tag));
                }
            });

            // The background is picked by matching substrings of the category's url_key.
            categoryItem.setBackgroundResource(getBackgroundCategoryImage(mResponseData.categories[i].url_key));

            mCategoryListFrame.addView(categoryItem);
        }

        mBannerListFrame.removeAllViews();
        for (i = 0; i < mResponseData.banners_secondary.length; i++) {
            final int finalI = i;

            ImageView imageView = (ImageView) mLayoutInflater.inflate(R.layout.item_secondary_banner, mBannerListFrame, false);
            // Picasso shows the black placeholder until the banner image loads.
            Picasso.with(mContext).load(mResponseData.banners_secondary[i].image).placeholder(R.color.black).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A "category" banner builds a Category that uses its value as both url_key
                    // and name; "brand" passes the value on directly; any other type does nothing
                    // on click.
                    if(mResponseData.banners_secondary[finalI].type.equals("category")) {
                        HomePageResponseData.Category category = new HomePageResponseData.Category();
                        category.url_key = mResponseData.banners_secondary[finalI].value;
                        category.name = mResponseData.banners_secondary[finalI].value;

                        replaceContentFragment(ProductListFragment.newInstance(category), getResources().getString(R.string.product_detail_fragment_tag));
                    } else if(mResponseData.banners_secondary[finalI].type.equals("brand")) {
                        replaceContentFragment(ProductListFragment.newInstance(mResponseData.banners_secondary[finalI].value), getResources().getString(R.string.product_detail_fragment_tag));
                    }
                }
            });

            mBannerListFrame.addView(imageView);
        }

        mPopularListFrame.removeAllViews();
        for (i=0; i<mResponseData.popular.length; i++) {
            final int finalI = i;

            LinearLayout root = (LinearLayout) mLayoutInflater.inflate(R.layout.item_feature_product, mPopularListFrame, false);

            // Set product name
            TextView productNameTextView = (TextView) root.findViewById(R.id.text_view_product_name);
            productNameTextView.setText(mResponseData.popular[i].name);

            // Set price
            TextView oldPriceTextView = (TextView) root.findViewById(R.id.text_view_old_price);
            TextView newPriceTextView = (TextView) root.findViewById(R.id.text_view_new_price);

            oldPriceTextView.setText(FormattingUtil.formatDecimal(mResponseData.popular[i].price));

            // An unparsable, null or zero special_price ends in the catch block, which hides the
            // old price and shows the regular price. A valid value such as "19.5" is shown as the
            // new price, with the regular price struck through.
            try {
                double specialPrice = Double.parseDouble(mResponseData.popular[i].special_price);

                if(specialPrice == 0)
                    throw new Exception();

                newPriceTextView.setText(FormattingUtil.formatDecimal(specialPrice));
                oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } catch (Exception e) {
                oldPriceTextView.setVisibility(View.GONE);
                newPriceTextView.setText(FormattingUtil.formatDecimal(mResponseData.popular[i].price));
            }

            // Set product image
            final ImageView productImageView = (ImageView) root.findViewById(R.id.image_view_product);
            Picasso.with(mContext).load(mResponseData.popular[i].thumb).placeholder(R.color.black).into(productImageView);

            // Set on click listener
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the replaceContentFragment overload that takes no tag.
                    replaceContentFragment(ProductDetailFragment.newInstance(String.valueOf(mResponseData.popular[finalI].product_id)));
                }
            });

            mPopularListFrame.addView(root);
        }

        // Built the same way as the popular row above, but from new_arrival.
        mNewArrivalListFrame.removeAllViews();
        for (i=0; i<mResponseData.new_arrival.length; i++) {
            final int finalI = i;

            LinearLayout root = (LinearLayout) mLayoutInflater.inflate(R.layout.item_feature_product, mNewArrivalListFrame, false);

            // Set product name
            TextView productNameTextView = (TextView) root.findViewById(R.id.text_view_product_name);
            productNameTextView.setText(mResponseData.new_arrival[i].name);

            // Set price
            TextView oldPriceTextView = (TextView) root.findViewById(R.id.text_view_old_price);
            TextView newPriceTextView = (TextView) root.findViewById(R.id.text_view_new_price);

            oldPriceTextView.setText(FormattingUtil.formatDecimal(mResponseData.new_arrival[i].price));

            try {
                double specialPrice = Double.parseDouble(mResponseData.new_arrival[i].special_price);

                if(specialPrice == 0)
                    throw new Exception();

                newPriceTextView.setText(FormattingUtil.formatDecimal(specialPrice));
                oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } catch (Exception e) {
                oldPriceTextView.setVisibility(View.GONE);
                newPriceTextView.setText(FormattingUtil.formatDecimal(mResponseData.new_arrival[i].price));
            }

            // Set product image
            final ImageView productImageView = (ImageView) root.findViewById(R.id.image_view_product);
            Picasso.with(mContext).load(mResponseData.new_arrival[i].thumb).placeholder(R.color.black).into(productImageView);

            // Set on click listener
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replaceContentFragment(ProductDetailFragment.newInstance(String.valueOf(mResponseData.new_arrival[finalI].product_id)));
                }
            });

            mNewArrivalListFrame.addView(root);
        }
    }

    /**
     * The first matching substring wins, checked in the order below. A url_key with no match falls
     * back to the plain black color resource. urlKey must not be null.
     */
    private int getBackgroundCategoryImage(String urlKey) {
        return urlKey.contains("diapers") ? R.drawable.diapers
                : urlKey.contains("food-and-nutrition") ? R.drawable.food_and_nutrition
                : urlKey.contains("feeding") ? R.drawable.feeding
                : urlKey.contains("health-and-safety") ? R.drawable.health_and_safety
                : urlKey.contains("bath-and-skincare") ? R.drawable.bath_and_skincare
                : urlKey.contains("clothing") ? R.drawable.clothing
                : urlKey.contains("toys-and-learning") ? R.drawable.toys_and_books
                : urlKey.contains("bedding-and-decor") ? R.drawable.bedding_and_decor
                : urlKey.contains("gear-and-furniture") ? R.drawable.gear
                : urlKey.contains("for-moms") ? R.drawable.for_mom
                : R.color.black;
    }

    @Override
    protected void restoreCustomActionBar(Toolbar actionBar) {
        super.restoreCustomActionBar(actionBar);
        // Turns the drawer toggle back on whenever the action bar is restored for this screen.
        getParentActivity().setDrawerIndicatorEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled scan or filter, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == SCANNER_REQUEST_CODE) {
                String code;

                try {
                    // A null data intent or missing extras throws here, and the catch block turns
                    // that into the "Product not found" toast.
                    code = data.getExtras().getString("result");

                    replaceContentFragment(ProductDetailFragment.newInstance(code), getResources().getString(R.string.product_detail_fragment_tag));
                } catch (Exception e) {
                    Toast.makeText(mContext, "Product not found",Toast.LENGTH_LONG).show();
                }
            } else if(requestCode == FILTER_REQUEST_CODE) {
                mFilterSpec = data.getParcelableExtra("filterSpec");

                // Re-runs the search only when at least one filter field is set;
                // requestSearchResult still needs 3 or more characters in the field.
                if(mFilterSpec.category!=null || mFilterSpec.brand!=null || mFilterSpec.price!=null) {
                    requestSearchResult(mSearchEditText.getText().toString());
                }
            }
        }
    }

    // Inner class
    private class ProductViewHolder {
        /**
         * View references for one result row, stored as the row's tag so that recycled rows skip
         * findViewById.
         */
        public ImageView productImageView;
        public TextView productNameTextView;
        public LinearLayout ratingFrame;
        public TextView quantityTextView;
        public TextView oldPriceTextView;
        public TextView newPriceTextView;
        public TextView productQuantityTextView;
    }

    /**
     * Draws search results straight from the outer mProductListResponseData on each call, so it
     * always reflects whatever that field currently holds.
     */
    class ProductListAdapter extends BaseAdapter {
        private Context mContext;
        private ProductViewHolder mProductViewHolder;
        private LayoutInflater mInflater;

        public ProductListAdapter(Context context, int layoutResourceId) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getCount() {
            // Zero rows when there is no response or no product array, which is what a null
            // adapter binding relies on.
            return (mProductListResponseData != null && mProductListResponseData.products!=null)?mProductListResponseData.products.length:0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means a fresh row: inflate it and build its holder. Otherwise the
            // holder is taken back from the recycled row's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_product_list, parent, false);

                mProductViewHolder = new ProductViewHolder();

                mProductViewHolder.productImageView = (ImageView) convertView.findViewById(R.id.image_view_product);
                mProductViewHolder.productNameTextView = (TextView) convertView.findViewById(R.id.text_view_product_name);
                mProductViewHolder.ratingFrame = (LinearLayout) convertView.findViewById(R.id.frame_rating);
                mProductViewHolder.quantityTextView = (TextView) convertView.findViewById(R.id.text_view_product_quantity);
                mProductViewHolder.oldPriceTextView = (TextView) convertView.findViewById(R.id.text_view_old_price);
                mProductViewHolder.newPriceTextView = (TextView) convertView.findViewById(R.id.text_view_new_price);
                mProductViewHolder.productQuantityTextView = (TextView) convertView.findViewById(R.id.text_view_product_available);

                convertView.setTag(mProductViewHolder);
            } else {
                mProductViewHolder = (ProductViewHolder) convertView.getTag();
            }

            // Set product name
            mProductViewHolder.productNameTextView.setText(mProductListResponseData.products[position].name);

            // Set price
            mProductViewHolder.oldPriceTextView.setText(FormattingUtil.formatDecimal(mProductListResponseData.products[position].price));

            try {
                double specialPrice = Double.parseDouble(mProductListResponseData.products[position].special_price);

                if (specialPrice == 0)
                    throw new Exception();

                mProductViewHolder.newPriceTextView.setText(FormattingUtil.formatDecimal(specialPrice));
                // A recycled row may have had its old price hidden by the catch branch, so
                // visibility is reset here before the strike-through is applied.
                mProductViewHolder.oldPriceTextView.setVisibility(View.VISIBLE);
                mProductViewHolder.oldPriceTextView.setPaintFlags(mProductViewHolder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } catch (Exception e) {
                mProductViewHolder.oldPriceTextView.setVisibility(View.GONE);
                mProductViewHolder.newPriceTextView.setText(FormattingUtil.formatDecimal(mProductListResponseData.products[position].price));
            }

            // Three retries allow up to four load attempts per row.
            loadImage(mProductViewHolder.productImageView, mProductListResponseData.products[position].thumb, 3);
            return convertView;
        }

        // Retries a failed image the given number of times while the fragment is attached
        private void loadImage(final ImageView productImageView, final String thumb, final int retries) {
            Picasso.with(getParentActivity()).load(thumb).into(productImageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // The isAdded check stops retrying once the fragment is no longer attached to
                    // its activity.
                    if (retries > 0 && isAdded()) {
                        loadImage(productImageView, thumb, retries - 1);
                    }
                }
            });
        }
    }

    /**
     * Opens the target of the tapped sliding banner. onSingleTapConfirmed runs only once the tap
     * is known not to be a double tap, by which point the touch listener has already stored
     * mSelectedBannerPosition. The banner type chooses the screen: category, brand, product or
     * external web page. Any other type does nothing.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (mResponseData.banners_sliding[mSelectedBannerPosition].type.equals("category")) {
                HomePageResponseData.Category category = new HomePageResponseData.Category();
                category.url_key = mResponseData.banners_sliding[mSelectedBannerPosition].value;
                category.name = mResponseData.banners_sliding[mSelectedBannerPosition].value;

                replaceContentFragment(ProductListFragment.newInstance(category), getResources().getString(R.string.product_detail_fragment_tag));
            } else if (mResponseData.banners_sliding[mSelectedBannerPosition].type.equals("brand")) {
                replaceContentFragment(ProductListFragment.newInstance(mResponseData.banners_sliding[mSelectedBannerPosition].value), getResources().getString(R.string.product_detail_fragment_tag));
            } else if (mResponseData.banners_sliding[mSelectedBannerPosition].type.equals("product")) {
                replaceContentFragment(ProductDetailFragment.newInstance(mResponseData.banners_sliding[mSelectedBannerPosition].value), getResources().getString(R.string.product_detail_fragment_tag));
            } else if (mResponseData.banners_sliding[mSelectedBannerPosition].type.equals("external")) {
                // An external banner's value is handed to the web view fragment with a fixed title
                // and no tag.
                replaceContentFragment(ExternalWebViewFragment.newInstance(mResponseData.banners_sliding[mSelectedBannerPosition].value, "Testimonials"), null);

            }

            return false;
        }
    }
}
