/*
 * Shows the cart list held by the application object, lets the user change quantities or remove
 * items, and checks stock on the server before checkout. The checkout button sends every cart
 * product id to a product-detail request. Its response is compared against each cart quantity, and
 * only when none exceeds stock is a web-cart request sent with ids and quantities. A SUCCESS reply
 * then opens the checkout web view with the returned cart URL. The fragment and its CartAdapter
 * share one list reference, so row edits feed straight into the total price and into the ids and
 * quantities used at checkout.
 */
package com.valterel.android.fragments.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valterel.android.R;
import com.valterel.android.ValterelApplication;
import com.valterel.android.api.base.VolleyAPI;
import com.valterel.android.api.request.EmptyRequest;
import com.valterel.android.api.response.CheckoutResponseData;
import com.valterel.android.api.response.ProductDetailResponseData;
import com.valterel.android.entity.ProductCart;
import com.valterel.android.fragments.base.BaseFragment;
import com.valterel.android.fragments.webview.CheckoutFragment;
import com.valterel.android.util.FormattingUtil;

import java.util.ArrayList;

public class CartFragment extends BaseFragment {

    private ListView mCartListView;
    private TextView mTotalPriceTextView;
    private Button mCheckoutButton;

    /**
     * Taken from the application's getProduct() and passed by reference to CartAdapter, which
     * replaces entries in place when quantities change.
     */
    private ArrayList<ProductCart> mProductList;
    private VolleyAPI<EmptyRequest, CheckoutResponseData> mCheckoutAPI;
    private VolleyAPI<EmptyRequest, ProductDetailResponseData[]> mStockCheckAPI;


    public static CartFragment newInstance() {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TAG = getResources().getString(R.string.cart_fragment_tag);
        mTitle = "Shopping Cart";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutView = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        setUpView();
        // setUpView must run before this, because updateTotalPrice writes into the total price
        // view.
        setUpAdapter();
        setUpRequestAPI();
        setUpListener();
        return mLayoutView;
    }

    private void setUpView() {
        mCartListView = (ListView) mLayoutView.findViewById(R.id.list_view_shopping_cart);
        mTotalPriceTextView = (TextView) mLayoutView.findViewById(R.id.text_view_new_price);
        mCheckoutButton = (Button) mLayoutView.findViewById(R.id.button_checkout);
    }

    private void setUpAdapter() {
        mProductList = ((ValterelApplication) getActivity().getApplication()).getProduct();
        updateTotalPrice();
        CartAdapter adapter = new CartAdapter(mContext, R.layout.item_shopping_cart, mProductList);
        mCartListView.setAdapter(adapter);
    }

    private void setUpRequestAPI() {
        mCheckoutAPI = new VolleyAPI<EmptyRequest, CheckoutResponseData>(mContext) {
            @Override
            public void onRequestSuccess(CheckoutResponseData responseData) {
                // The status is compared case-insensitively. On success the web view is opened
                // under its own fragment tag; otherwise the loading screen is removed and the
                // server's message is shown.
                if (responseData.status.equalsIgnoreCase("SUCCESS")) {
                    replaceContentFragment(CheckoutFragment.newInstance(responseData.carturl),
                            getResources().getString(R.string.webview_fragment_tag));
                    hideMessageScreen();
                }
                else {
                    hideMessageScreen();
                    Toast.makeText(mContext, responseData.message, Toast.LENGTH_LONG).show();
                }
            }
        };
        mStockCheckAPI = new VolleyAPI<EmptyRequest, ProductDetailResponseData[]>(mContext) {
            @Override
            public void onRequestSuccess(ProductDetailResponseData[] responseData) {
                // Each cart item is matched to the first response entry with the same product id,
                // and an item with no matching entry is not flagged. For example, cart quantity 3
                // against server qty 2 gives "Quantity for X only 2 left" and blocks checkout, and
                // every shortage gets its own toast.
                boolean allQuantityOk = true;
                for (int i = 0; i < mProductList.size(); i++) {
                    for (int j = 0; j < responseData.length; j++) {
                        if (!mProductList.get(i).productId.equals(responseData[j].product.product_id))
                            continue;
                        if (mProductList.get(i).quantity > responseData[j].product.qty) {
                            allQuantityOk = false;
                            Toast.makeText(mContext, "Quantity for " +
                                            responseData[j].product.name +
                                                  " only " +
                                            (int) responseData[j].product.qty + " left",
                                    Toast.LENGTH_LONG).show();
                        }
                        // Only the first entry with a matching id is checked for each cart item.
                        break;
                    }
                }
                if (allQuantityOk) {
                    // Ids and quantities are appended in the same list order, so the server can
                    // pair them by position. For example, items 11 (×2) and 12 (×1) give
                    // productids=11,12&quantities=2,1.
                    String url = "http://api.shop.example/api/webcart?" +
                            "productids=";
                    for (int i = 0; i < mProductList.size(); i++) {
                        url += mProductList.get(i).productId + ",";
                    }
                    url = url.substring(0, url.length() - 1); // remove the last "," from the concatenation
                    url += "&quantities=";
                    for (int i = 0; i < mProductList.size(); i++) {
                        url += mProductList.get(i).quantity + ",";
                    }
                    // Drops the trailing comma from the quantities list, as done above for the
                    // ids.
                    url = url.substring(0, url.length() - 1);

                    mCheckoutAPI.startRequest(url,
                            0,
                            new EmptyRequest());
                }
                else
                    hideMessageScreen();
            }
        };
    }

    private void setUpListener() {
        mCheckoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty cart stops here, which also ensures the comma trimming below removes a
                // comma and not part of the query key.
                if (mProductList.size() == 0) {
                    Toast.makeText(mContext, "No item in cart", Toast.LENGTH_LONG).show();
                    return;
                }
                else
                    showLoadingMessage(TAG);
                String url = "http://api.shop.example/api/productdetailmany?" +
                        "product_ids=";
                for (int i = 0; i < mProductList.size(); i++) {
                    url += mProductList.get(i).productId + ",";
                }
                url = url.substring(0, url.length() - 1); // remove the last "," from the concatenation

                // Stock is checked first; the checkout request is sent only from this request's
                // success handler.
                mStockCheckAPI.startRequest(url,
                        0,
                        new EmptyRequest());
            }
        });
    }

    @Override
    protected void restoreCustomActionBar(Toolbar toolbar) {
        super.restoreCustomActionBar(toolbar);
        // The cart screen's toolbar gets up-navigation on top of the base toolbar setup.
        makeToolbarToNavigateUp(toolbar);
    }

    /**
     * Sums quantity × special_price over the cart, e.g. 2 × 10.5 + 1 × 4 = 25.0, formats it with
     * FormattingUtil and then calls restoreActionBar.
     */
    private void updateTotalPrice() {
        double totalPrice = 0;
        for (int i = 0; i < mProductList.size(); i++) {
            totalPrice += (mProductList.get(i).quantity *
                    mProductList.get(i).productDetailResponseData.product.special_price);
        }
        mTotalPriceTextView.setText(FormattingUtil.formatDecimal(totalPrice));
        restoreActionBar();
    }

    /**
     * List adapter over the fragment's cart list; it binds each row's price, quantity and image,
     * and handles the plus, minus and remove actions.
     */
    class CartAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private final ArrayList<ProductCart> mProductList;

        public CartAdapter(Context context, int layoutResourceId, ArrayList<ProductCart> productList) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mProductList = productList;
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
            return mProductList.size();
        }

        @Override
        public Object getItem(int position) {
            return mProductList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        private CartViewHolder mCartViewHolder;

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            // A new row is inflated on every call rather than reusing convertView, so the
            // listeners below always capture this call's row and position.
            final View finalConvertView = mInflater.inflate(R.layout.item_shopping_cart, parent, false);
            mCartViewHolder = new CartViewHolder();
            mCartViewHolder.productImageView = (ImageView) finalConvertView.findViewById(R.id.image_view_product);
            mCartViewHolder.productNameTextView = (TextView) finalConvertView.findViewById(R.id.text_view_product_name);
            mCartViewHolder.productSizeTextView = (TextView) finalConvertView.findViewById(R.id.text_view_product_size);
            mCartViewHolder.productSizeFrame = (LinearLayout) finalConvertView.findViewById(R.id.frame_product_size);
            mCartViewHolder.reduceQtyImageView = (ImageView) finalConvertView.findViewById(R.id.image_view_reduce_quantity);
            mCartViewHolder.addQtyImageView = (ImageView) finalConvertView.findViewById(R.id.image_view_add_quantity);
            mCartViewHolder.quantityTextView = (TextView) finalConvertView.findViewById(R.id.text_view_product_quantity);
            mCartViewHolder.pricePerItemTextView = (TextView) finalConvertView.findViewById(R.id.text_view_price_per_item);
            mCartViewHolder.totalPriceTextView = (TextView) finalConvertView.findViewById(R.id.text_view_total_price);
            mCartViewHolder.removeProductButton = (Button) finalConvertView.findViewById(R.id.button_remove_product);
            finalConvertView.setTag(mCartViewHolder);

            mCartViewHolder.productNameTextView.setText(mProductList.get(position).productDetailResponseData.product.name);
            mCartViewHolder.pricePerItemTextView.setText(FormattingUtil.formatDecimal(mProductList.get(position).productDetailResponseData.product.special_price) +
                    "/pcs");
            mCartViewHolder.quantityTextView.setText(String.valueOf(mProductList.get(position).quantity));
            mCartViewHolder.totalPriceTextView.setText(FormattingUtil.formatDecimal(mProductList.get(position).quantity *
                    mProductList.get(position).productDetailResponseData.product.special_price));

            finalConvertView.findViewById(R.id.image_view_add_quantity).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current quantity is read from the row's text view. The upper bound is
                    // the qty stored in the product detail held by the cart entry, not the latest
                    // stock-check result. With 2 shown and qty 2, pressing plus gives "There are
                    // only 2 stock" and nothing changes.
                    int qty = Integer.parseInt(((TextView) finalConvertView.findViewById(R.id.text_view_product_quantity)).getText().toString());
                    if (qty + 1 > mProductList.get(position).productDetailResponseData.product.qty)
                        Toast.makeText(getActivity(), "There are only " +
                                        (int) (mProductList.get(position).productDetailResponseData.product.qty) +
                                        " stock",
                                Toast.LENGTH_LONG).show();
                    else {
                        ((TextView) finalConvertView.findViewById(R.id.text_view_product_quantity)).setText(Integer.toString(++qty));
                        ((TextView) finalConvertView.findViewById(R.id.text_view_total_price)).setText(FormattingUtil.formatDecimal(mProductList.get(position).productDetailResponseData.product.special_price * qty));
                        ((ValterelApplication) getActivity().getApplication()).updateQuantity(mProductList.get(position).productDetailResponseData, qty);
                        // The cart entry is replaced by a new ProductCart at the same position,
                        // keeping list order, so updateTotalPrice and the checkout URLs see the
                        // new quantity. The application object is also told through
                        // updateQuantity.
                        ProductCart newProduct = new ProductCart();
                        newProduct.productId = mProductList.get(position).productId;
                        newProduct.quantity = qty;
                        newProduct.productDetailResponseData = mProductList.get(position).productDetailResponseData;
                        mProductList.remove(position);
                        mProductList.add(position, newProduct);
                        updateTotalPrice();
                    }
                }
            });
            finalConvertView.findViewById(R.id.image_view_reduce_quantity).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int qty = Integer.parseInt(((TextView) finalConvertView.findViewById(R.id.text_view_product_quantity)).getText().toString());
                    // The quantity never goes below 1; an item is removed only through the remove
                    // button.
                    if (qty - 1 <= 0)
                        return;
                    else {
                        ((TextView) finalConvertView.findViewById(R.id.text_view_product_quantity)).setText(Integer.toString(--qty));
                        ((TextView) finalConvertView.findViewById(R.id.text_view_total_price)).setText(FormattingUtil.formatDecimal(mProductList.get(position).productDetailResponseData.product.special_price * qty));
                        ((ValterelApplication) getActivity().getApplication()).updateQuantity(mProductList.get(position).productDetailResponseData, qty);
                        // As with the increase, the entry at this position is replaced with one
                        // carrying the lowered quantity before the total is recomputed.
                        ProductCart newProduct = new ProductCart();
                        newProduct.productId = mProductList.get(position).productId;
                        newProduct.quantity = qty;
                        newProduct.productDetailResponseData = mProductList.get(position).productDetailResponseData;
                        mProductList.remove(position);
                        mProductList.add(position, newProduct);
                        updateTotalPrice();
                    }
                }
            });

            // Three retries allow up to four load attempts per row image.
            loadImage(mCartViewHolder.productImageView, mProductList.get(position).productDetailResponseData.product.image_default, 3);

            mCartViewHolder.removeProductButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ValterelApplication)getActivity().getApplication()).removeProduct(mProductList.get(position).productId);
                    updateTotalPrice();
                    notifyDataSetChanged();
                }
            });

            return finalConvertView;
        }

        // Retries a failed image the given number of times, into the same row, while the fragment
        // is attached
        private void loadImage(final ImageView productImageView, final String image_default, final int retries) {
            Picasso.with(getActivity())
                    .load(image_default)
                    .into(productImageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // Retries stop once the fragment is detached, because getActivity,
                            // which Picasso.with uses, returns null then.
                            if (retries > 0 && isAdded()) {
                                loadImage(productImageView, image_default, retries - 1);
                            }
                        }
                    });
        }

        /**
         * Holds the row's views and is stored as the row's tag.
         */
        class CartViewHolder {
            public ImageView productImageView;
            public TextView productNameTextView;
            public TextView productSizeTextView;
            public LinearLayout productSizeFrame;
            public ImageView reduceQtyImageView;
            public ImageView addQtyImageView;
            public TextView quantityTextView;
            public TextView pricePerItemTextView;
            public Button removeProductButton;
            public TextView totalPriceTextView;
        }
    }
}
