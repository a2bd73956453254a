/*
 * Drives FilterActivity with a fixed filter of two categories, one price range and two brands. It
 * checks that each group holds one choice, that a second tap clears a choice, and what result each
 * closing button sets.
 */
package com.valterel.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.valterel.android.activities.FilterActivity;
import com.valterel.android.api.response.CategoryProductResponseData;
import com.valterel.android.entity.FilterSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    private static final String FILTER = "{category: [{name: 'Diapers', count: 6, cat: 'diapers'}, {name: 'Organic', count: 1, cat: 'organic'}],"
            + " price: [{name: 'Below 100.000', count: 3, price: '0-100000'}],"
            + " brands: [{name: 'Bayiku', count: 2, brands: 'bayiku'}, {name: 'Bubsy', count: 3, brands: 'bubsy'}]}";

    /**
     * The spec extra may be null, meaning nothing is chosen on open. setup takes the activity to a
     * resumed, visible state.
     */
    private static FilterActivity open(FilterSpec spec) {
        Intent intent = new Intent()
                .putExtra("filterData", new Gson().fromJson(FILTER, CategoryProductResponseData.Filter.class))
                .putExtra("filterSpec", spec);
        return Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
    }

    /** The rows of group (0 category, 1 price, 2 brand). */
    private static ViewGroup rows(Activity activity, int group) {
        ViewGroup groups = activity.findViewById(R.id.frame_filter_list);
        // Child 0 of the list is not one of the groups, so group n sits at child n + 1.
        return groups.getChildAt(group + 1).findViewById(R.id.frame_hotel_list);
    }

    private static boolean checked(ViewGroup rows, int row) {
        // A row counts as chosen when its tick image is VISIBLE.
        return rows.getChildAt(row).findViewById(R.id.image_view_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void eachGroupHoldsOneChoiceAndCloseReturnsTheSpec() {
        FilterActivity activity = open(null);
        ViewGroup categories = rows(activity, 0);
        ViewGroup brands = rows(activity, 2);

        // Tapping category 1 after category 0 moves the tick, because each group keeps one choice.
        // Brand row 1 is Bubsy.
        categories.getChildAt(0).performClick();
        categories.getChildAt(1).performClick();
        brands.getChildAt(1).performClick();
        assertTrue(!checked(categories, 0) && checked(categories, 1) && checked(brands, 1));

        activity.findViewById(R.id.text_view_close).performClick();
        // Close returns RESULT_OK with the chosen codes and labels in the spec and then finishes.
        // Price stays null because no price row was tapped.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        FilterSpec spec = shadowOf(activity).getResultIntent().getParcelableExtra("filterSpec");
        assertEquals("organic", spec.category);
        assertEquals("Organic", spec.formattedCategory);
        assertEquals("bubsy", spec.brand);
        assertNull(spec.price);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondTapClearsTheChoiceTickedOnOpen() {
        FilterSpec given = new FilterSpec();
        given.price = "0-100000";
        given.formattedPrice = "Below 100.000";
        FilterActivity activity = open(given);
        ViewGroup prices = rows(activity, 1);
        // A given spec's price ticks the matching row on open. Tapping that row again clears both
        // the code and the label.
        assertTrue(checked(prices, 0));

        prices.getChildAt(0).performClick();
        assertTrue(!checked(prices, 0));
        activity.findViewById(R.id.text_view_close).performClick();
        FilterSpec spec = shadowOf(activity).getResultIntent().getParcelableExtra("filterSpec");
        assertNull(spec.price);
        assertNull(spec.formattedPrice);
    }

    @Test
    public void cancelReturnsNoSpec() {
        FilterActivity activity = open(null);
        rows(activity, 0).getChildAt(0).performClick();
        activity.findViewById(R.id.text_view_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cancel still sets a result Intent, since the extra is read from it, but that Intent
        // carries no spec.
        assertNull(shadowOf(activity).getResultIntent().getParcelableExtra("filterSpec"));
    }
}
