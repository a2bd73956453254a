/*
 * Shows a filter screen built from the filter data passed in the launching intent and records one
 * selection per group in a FilterSpec. onCreate reads the extras, finds the views, builds
 * whichever of the category, price and brand groups are present, then wires the close and cancel
 * buttons. Each row's click handler edits the shared mFilterSpec in place and toggles the check
 * marks in its group. Close returns that spec under the key filterSpec with RESULT_OK. Cancel
 * returns RESULT_CANCELED with no spec, so selections made on screen are not passed back.
 */
package com.valterel.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valterel.android.R;
import com.valterel.android.api.response.CategoryProductResponseData;
import com.valterel.android.entity.FilterSpec;

public class FilterActivity extends Activity {

    private LinearLayout mFilterListFrame;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mExistingFilterFrame;
    private TextView mCloseTextView;
    private TextView mCancelTextView;
    private int mFilterExpandedPosition;
    /**
     * Choices offered on screen: arrays of category, price and brand entries, each with a display
     * name and a count.
     */
    private CategoryProductResponseData.Filter mFilterResponseData;
    /**
     * Current selection, edited directly by row clicks and returned on close; each group holds a
     * value used for matching plus a display name.
     */
    private FilterSpec mFilterSpec;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mLayoutInflater = LayoutInflater.from(mContext);
        setContentView(R.layout.activity_filter);

        mFilterExpandedPosition = 0;

        mFilterResponseData = getIntent().getParcelableExtra("filterData");
        mFilterSpec = getIntent().getParcelableExtra("filterSpec");
        // A missing spec is replaced by a new FilterSpec so the click handlers never dereference
        // null.
        if(mFilterSpec == null){
            mFilterSpec = new FilterSpec();
        }


        // Order matters: setUpView fills the view fields that setUpViewState and setUpListener
        // then use.
        setUpView();
        setUpViewState();
        setUpListener();
    }

    private void setUpListener() {
        mCloseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("filterSpec", mFilterSpec);
                // The spec is returned even when nothing was changed, so the caller gets one back
                // on every RESULT_OK.
                setResult(RESULT_OK,i);
                finish();
            }
        });

        mCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // No spec is attached, so any selections made on this screen are not passed back.
                setResult(RESULT_CANCELED, i);
                finish();
            }
        });
    }

    private void setUpView() {
        mFilterListFrame = (LinearLayout) findViewById(R.id.frame_filter_list);
        mExistingFilterFrame = (LinearLayout) findViewById(R.id.frame_existing_filter);
        mCloseTextView = (TextView) findViewById(R.id.text_view_close);
        mCancelTextView = (TextView) findViewById(R.id.text_view_cancel);
    }

    private void setUpViewState() {
        mExistingFilterFrame.removeAllViews();
        // Without filter data no group is built; each group below is added only when its array is
        // non-null, in the order category, price, brand.
        if(mFilterResponseData != null){
            if(mFilterResponseData.category != null){
                //Category
                LinearLayout categoryMainFrame = (LinearLayout) mLayoutInflater.inflate(R.layout.item_per_filter, mFilterListFrame, false);
                final LinearLayout categoryInFilterFrame = (LinearLayout) categoryMainFrame.findViewById(R.id.frame_hotel_list);
                TextView categoryTitle = (TextView) categoryMainFrame.findViewById(R.id.text_view_city);
                categoryTitle.setText("Category");
                // Clearing first keeps row k in the frame lined up with entry k of the array,
                // which the click handlers rely on when they index children.
                categoryInFilterFrame.removeAllViews();
                for (int j = 0; j < mFilterResponseData.category.length; j++) {
                    LinearLayout eachCategoryItem = (LinearLayout) mLayoutInflater.inflate(R.layout.item_filter_each_category, categoryInFilterFrame, false);
                    final TextView categoryText = (TextView) eachCategoryItem.findViewById(R.id.text_view_category_text);
                    TextView totalItem = (TextView) eachCategoryItem.findViewById(R.id.text_view_total_item);
                    final ImageView checkImageView = (ImageView) eachCategoryItem.findViewById(R.id.image_view_check);

                    // The initial check is matched by display name against formattedCategory,
                    // while clicks compare the cat value, so a passed-in spec needs both fields
                    // consistent; a null formattedCategory matches no row.
                    if(mFilterResponseData.category[j].name.equals(mFilterSpec.formattedCategory)){
                        checkImageView.setVisibility(View.VISIBLE);
                    }else{
                        checkImageView.setVisibility(View.GONE);
                    }

                    // Names go through Html.fromHtml, so markup or entities in them are rendered
                    // as formatted text.
                    categoryText.setText(Html.fromHtml(mFilterResponseData.category[j].name));
                    totalItem.setText("(" + mFilterResponseData.category[j].count + ")");
                    // Copied to a final local so the anonymous listener can capture the row index.
                    final int finalJ = j;
                    eachCategoryItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the selected row clears the choice and hides every check.
                            // For example, with category already equal to row 2's cat, clicking
                            // row 2 leaves no category chosen.
                            if(mFilterSpec.category!=null && mFilterSpec.category.equals(mFilterResponseData.category[finalJ].cat)){
                                //Deselect
                                mFilterSpec.category = null;
                                mFilterSpec.formattedCategory = null;
                                for(int k=0;k<categoryInFilterFrame.getChildCount() ; k++){
                                    final ImageView check = (ImageView)categoryInFilterFrame.getChildAt(k).findViewById(R.id.image_view_check);
                                    check.setVisibility(View.GONE);
                                }
                            }else{
                                // Otherwise this row becomes the sole selection: both fields are
                                // overwritten and only the child whose k equals finalJ shows its
                                // check, so after a click one row in the group is marked.
                                mFilterSpec.category = mFilterResponseData.category[finalJ].cat;
                                mFilterSpec.formattedCategory = mFilterResponseData.category[finalJ].name;
                                for(int k=0;k<categoryInFilterFrame.getChildCount() ; k++){
                                    final ImageView check = (ImageView)categoryInFilterFrame.getChildAt(k).findViewById(R.id.image_view_check);
                                    if(finalJ != k){
                                        check.setVisibility(View.GONE);
                                    }else{
                                        check.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            return;
                        }
                    });

                    // Rows are appended in loop order, which is what lets child index k stand for
                    // array index j in the handlers.
                    categoryInFilterFrame.addView(eachCategoryItem);
                }
                mFilterListFrame.addView(categoryMainFrame);
            }

            // Price rows follow the same single-select pattern, storing the entry's price value
            // for matching and its name for display.
            if(mFilterResponseData.price != null){
                //price
                LinearLayout priceMainFrame = (LinearLayout) mLayoutInflater.inflate(R.layout.item_per_filter, mFilterListFrame, false);
                final LinearLayout priceInFilterFrame = (LinearLayout) priceMainFrame.findViewById(R.id.frame_hotel_list);
                TextView priceTitle = (TextView) priceMainFrame.findViewById(R.id.text_view_city);
                priceTitle.setText("Price");
                priceInFilterFrame.removeAllViews();
                for (int j = 0; j < mFilterResponseData.price.length; j++) {
                    LinearLayout eachPriceItem = (LinearLayout) mLayoutInflater.inflate(R.layout.item_filter_each_category, priceInFilterFrame, false);
                    final TextView priceText = (TextView) eachPriceItem.findViewById(R.id.text_view_category_text);
                    TextView totalItem = (TextView) eachPriceItem.findViewById(R.id.text_view_total_item);
                    final ImageView checkImageView = (ImageView) eachPriceItem.findViewById(R.id.image_view_check);

                    // As for categories, the initial check compares names with formattedPrice.
                    if(mFilterResponseData.price[j].name.equals(mFilterSpec.formattedPrice)){
                        checkImageView.setVisibility(View.VISIBLE);
                    }else{
                        checkImageView.setVisibility(View.GONE);
                    }

                    priceText.setText(Html.fromHtml(mFilterResponseData.price[j].name));
                    totalItem.setText("(" + mFilterResponseData.price[j].count + ")");
                    final int finalJ = j;
                    eachPriceItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A repeat click on the chosen price range deselects it; otherwise
                            // this range replaces any earlier price choice.
                            if(mFilterSpec.price!=null && mFilterSpec.price.equals(mFilterResponseData.price[finalJ].price)){
                                //Deselect
                                mFilterSpec.price = null;
                                mFilterSpec.formattedPrice = null;
                                for(int k=0;k<priceInFilterFrame.getChildCount() ; k++){
                                    final ImageView check = (ImageView)priceInFilterFrame.getChildAt(k).findViewById(R.id.image_view_check);
                                    check.setVisibility(View.GONE);
                                }
                            }else{
                                mFilterSpec.price = mFilterResponseData.price[finalJ].price;
                                mFilterSpec.formattedPrice = mFilterResponseData.price[finalJ].name;
                                // Only the clicked row's check stays visible, relying on the
                                // children being in array order.
                                for(int k=0;k<priceInFilterFrame.getChildCount() ; k++){
                                    final ImageView check = (ImageView)priceInFilterFrame.getChildAt(k).findViewById(R.id.image_view_check);
                                    if(finalJ != k){
                                        check.setVisibility(View.GONE);
                                    }else{
                                        check.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            return;
                        }
                    });

                    priceInFilterFrame.addView(eachPriceItem);
                }
                mFilterListFrame.addView(priceMainFrame);
            }

            // Brand rows use the same pattern, with the brands field as the matching value.
            if(mFilterResponseData.brands != null){
                //brands
                LinearLayout brandMainFrame = (LinearLayout) mLayoutInflater.inflate(R.layout.item_per_filter, mFilterListFrame, false);
                final LinearLayout brandInFilterFrame = (LinearLayout) brandMainFrame.findViewById(R.id.frame_hotel_list);
                TextView brandTitle = (TextView) brandMainFrame.findViewById(R.id.text_view_city);
                brandTitle.setText("Brand");
                brandInFilterFrame.removeAllViews();
                for (int j = 0; j < mFilterResponseData.brands.length; j++) {
                    LinearLayout eachBrandItem = (LinearLayout) mLayoutInflater.inflate(R.layout.item_filter_each_category, brandInFilterFrame, false);
                    final TextView brandText = (TextView) eachBrandItem.findViewById(R.id.text_view_category_text);
                    TextView totalItem = (TextView) eachBrandItem.findViewById(R.id.text_view_total_item);
                    final ImageView checkImageView = (ImageView) eachBrandItem.findViewById(R.id.image_view_check);

                    // The initial check is made by display name against formattedBrand.
                    if(mFilterResponseData.brands[j].name.equals(mFilterSpec.formattedBrand)){
                        checkImageView.setVisibility(View.VISIBLE);
                    }else{
                        checkImageView.setVisibility(View.GONE);
                    }

                    brandText.setText(Html.fromHtml(mFilterResponseData.brands[j].name));
                    totalItem.setText("(" + mFilterResponseData.brands[j].count + ")");
                    final int finalJ = j;
                    eachBrandItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deselects when the stored brand equals this row's brands value;
                            // otherwise this brand is selected alone.
                            if(mFilterSpec.brand!=null && mFilterSpec.brand.equals(mFilterResponseData.brands[finalJ].brands)){
                                //Deselect
                                mFilterSpec.brand = null;
                                mFilterSpec.formattedBrand = null;
                                for(int k=0;k<brandInFilterFrame.getChildCount() ; k++){
                                    final ImageView check = (ImageView)brandInFilterFrame.getChildAt(k).findViewById(R.id.image_view_check);
                                    check.setVisibility(View.GONE);
                                }
                            }else{
                                mFilterSpec.brand = mFilterResponseData.brands[finalJ].brands;
                                mFilterSpec.formattedBrand = mFilterResponseData.brands[finalJ].name;
                                for(int k=0;k<brandInFilterFrame.getChildCount() ; k++){
                                    final ImageView check = (ImageView)brandInFilterFrame.getChildAt(k).findViewById(R.id.image_view_check);
                                    if(finalJ != k){
                                        check.setVisibility(View.GONE);
                                    }else{
                                        check.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            return;
                        }
                    });

                    brandInFilterFrame.addView(eachBrandItem);
                }
                // The brand group is added last, so it appears below category and price.
                mFilterListFrame.addView(brandMainFrame);
            }
        }
    }
}
