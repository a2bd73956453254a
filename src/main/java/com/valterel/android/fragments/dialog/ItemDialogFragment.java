/*
 * Shows an order dialog for one product. newInstance stores the product detail data as a
 * Parcelable argument, and onCreate reads it back and marks the instance as retained.
 * onCreateDialog inflates the layout, resets the quantity to 1, then finds the views, fills them
 * and attaches listeners, in that order. The plus and minus buttons keep the quantity between 1
 * and the product's qty. The order button adds product id, data and quantity to the
 * application-wide cart through ValterelApplication.addProduct, reports RESULT_OK to a target
 * fragment if one is set, and closes the dialog.
 */
package com.valterel.android.fragments.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.valterel.android.R;
import com.valterel.android.ValterelApplication;
import com.valterel.android.api.response.ProductDetailResponseData;
import com.valterel.android.util.FormattingUtil;

public class ItemDialogFragment extends DialogFragment {

    /**
     * Stays null without arguments, yet setUpViewState reads it unchecked, so create the fragment
     * through newInstance.
     */
    private ProductDetailResponseData mProductDetailResponseData;
    private static final String PARAM_PRODUCT_RESPONSE_DATA = "PARAM_PRODUCT_RESPONSE_DATA";

    private ImageView mCloseImageView;
    private ImageView mProductImageView;
    private ImageView mAddQuantityImageView;
    private ImageView mReduceQuantityImageView;
    private TextView mProductNameTextView;
    private TextView mDialogTitleTextView;
    private TextView mTotalPriceTextView;
    private TextView mQuantityTextView;
    private Button mOrderButton;

    private Dialog mDialog;
    private View mLayoutView;

    /**
     * Reset to 1 each time the dialog is built, and re-read from the quantity text view on every
     * plus or minus click.
     */
    private int mQuantity;

    public static ItemDialogFragment newInstance(ProductDetailResponseData productDetailResponseData) {
        ItemDialogFragment fragment = new ItemDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_PRODUCT_RESPONSE_DATA, productDetailResponseData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mProductDetailResponseData = getArguments().getParcelable(PARAM_PRODUCT_RESPONSE_DATA);
        }
        // Keeps this instance and its fields across configuration changes. onDestroyView relies on
        // this flag.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null parent is passed because the AlertDialog supplies the container once setView
        // attaches the layout.
        mLayoutView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_order_item, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(mLayoutView);

        mDialog = builder.create();

        mDialog.setCanceledOnTouchOutside(true);

        mQuantity = 1;

        // setUpView must run first, because setUpViewState and setUpListener use the views it
        // finds.
        setUpView();
        setUpViewState();
        setUpListener();

        return mDialog;
    }

    @Override
    public void onDestroyView() {
        // Keeps the retained dialog from being dismissed when the view is recreated
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    private void setUpView() {
        mCloseImageView = (ImageView) mLayoutView.findViewById(R.id.image_view_close);
        mProductImageView = (ImageView) mLayoutView.findViewById(R.id.image_view_product);
        mAddQuantityImageView = (ImageView) mLayoutView.findViewById(R.id.image_view_add_quantity);
        mReduceQuantityImageView = (ImageView) mLayoutView.findViewById(R.id.image_view_reduce_quantity);
        mProductNameTextView = (TextView) mLayoutView.findViewById(R.id.text_view_product_name);
        mDialogTitleTextView = (TextView) mLayoutView.findViewById(R.id.text_view_dialog_title);
        mTotalPriceTextView = (TextView) mLayoutView.findViewById(R.id.text_view_total_price);
        mQuantityTextView = (TextView) mLayoutView.findViewById(R.id.text_view_product_quantity);
        mOrderButton = (Button) mLayoutView.findViewById(R.id.button_order);

    }

    private void setUpViewState() {
        // A white placeholder shows until Picasso loads image_default. The price text is set once,
        // from the product's special_price.
        Picasso.with(getActivity())
                .load(mProductDetailResponseData.product.image_default)
                .placeholder(R.color.white)
                .into(mProductImageView);

        mProductNameTextView.setText(mProductDetailResponseData.product.name);
        mTotalPriceTextView.setText(FormattingUtil.formatDecimal(mProductDetailResponseData.product.special_price));
    }

    private void setUpListener() {
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mAddQuantityImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Syncs mQuantity with what is displayed; parseInt throws if the text is not a
                // plain integer. Example with qty 5: shown 5 gives 6 > 5, so a toast appears;
                // shown 4 becomes 5.
                mQuantity = Integer.parseInt(mQuantityTextView.getText().toString());
                if (mQuantity + 1 > mProductDetailResponseData.product.qty) {
                    // The int cast drops any fractional part of qty, so 5.0 is shown as 5.
                    Toast.makeText(getActivity(), "There are only " + (int) mProductDetailResponseData.product.qty + " stock", Toast.LENGTH_LONG).show();
                } else {
                    mQuantity++;
                    mQuantityTextView.setText(String.valueOf(mQuantity));
                }

            }
        });

        mReduceQuantityImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQuantity = Integer.parseInt(mQuantityTextView.getText().toString());
                // Quantity has a floor of 1, so clicks at 1 change nothing.
                if (mQuantity > 1) {
                    mQuantity--;
                    mQuantityTextView.setText(String.valueOf(mQuantity));
                }
            }
        });

        mOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ValterelApplication) getActivity().getApplication()).addProduct(mProductDetailResponseData.product.product_id, mProductDetailResponseData, mQuantity);

                // The result reaches the caller only if it called setTargetFragment. It arrives
                // with that request code and an empty Intent carrying no data.
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
                }

                // Dismisses only after the cart update and the result callback have run.
                mDialog.dismiss();
            }
        });
    }
}
