/*
 * Checks that the brand list section puts brands under alphabetical first-letter headers and that
 * tapping a brand opens its product list with that brand as the query.
 */
package com.valterel.android;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.valterel.android.activities.MainActivity;
import com.valterel.android.api.response.AllBrandResponseData;
import com.valterel.android.fragments.ui.AllBrandFragment;
import com.valterel.android.fragments.ui.ProductListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.valterel.android.TestSupport.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AllBrandTest {

    @Test
    public void brandsStandUnderTheirFirstLetterAndOpenTheirProducts() {
        MainActivity activity = launch();
        drawer(activity, 4);
        ExpandableListView brands = view(loaded(activity, AllBrandFragment.class), R.id.list_view_all_brand);
        ExpandableListAdapter adapter = brands.getExpandableListAdapter();

        // Each group is written as its letter, a colon, each brand name after a space, and a
        // semicolon, so one string compares the whole grouping.
        StringBuilder grouped = new StringBuilder();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            grouped.append(adapter.getGroup(group)).append(':');
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                grouped.append(' ').append(((AllBrandResponseData.Brand) adapter.getChild(group, child)).name);
            }
            grouped.append(';');
        }
        assertEquals("B: Bayiku Bubsy;C: Cilukba Kids;K: Kasih Ibu;N: Nusa Organik;P: Pelangi Baby Peluk;", grouped.toString());

        brands.expandGroup(4);
        // performItemClick takes a flat position, where headers and the rows of expanded groups
        // share one count. With P at header 4 expanded, position 6 lands on one of P's brands.
        brands.performItemClick(null, 6, 0);
        ProductListFragment list = loaded(activity, ProductListFragment.class);
        assertEquals("peluk", list.getArguments().getString("BRAND_QUERY"));
        assertEquals(3, ((android.widget.ListView) view(list, R.id.list_view_product_list)).getCount());
        // A list opened by brand shows no sort bar.
        assertEquals(View.GONE, view(list, R.id.frame_sort).getVisibility());
    }
}
