/*
 * Feeds an ExpandableListView from two structures that must stay in step. mHeaderList gives the
 * groups in display order, and mChildList maps each header string to the brands shown under it.
 * Every count, item and view lookup first takes the header at a group position and then goes into
 * that header's list. Both kinds of row are drawn by bindText into a stock one-line layout.
 */
package com.valterel.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valterel.android.api.response.AllBrandResponseData;

import java.util.HashMap;
import java.util.List;

/**
 * Letter headers as groups, and under each the brands whose name starts with that letter.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater mInflater;
    private final List<String> mHeaderList;
    /**
     * Must hold a list for every header in mHeaderList; a header with no key here makes
     * getChildrenCount and getChild throw a NullPointerException.
     */
    private final HashMap<String, List<AllBrandResponseData.Brand>> mChildList;

    public ExpandableListAdapter(Context context, List<String> headerList, HashMap<String, List<AllBrandResponseData.Brand>> childList) {
        mInflater = LayoutInflater.from(context);
        mHeaderList = headerList;
        mChildList = childList;
    }

    @Override
    public int getGroupCount() {
        return mHeaderList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildList.get(mHeaderList.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mHeaderList.get(groupPosition);
    }

    @Override
    public AllBrandResponseData.Brand getChild(int groupPosition, int childPosition) {
        return mChildList.get(mHeaderList.get(groupPosition)).get(childPosition);
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false: after the lists change,
     * the same id can name a different row.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bindText(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bindText(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition).name, convertView, parent);
    }

    /**
     * Reuses convertView when the list hands one back, so only the text is set; both stock layouts
     * carry a TextView with the id android.R.id.text1.
     */
    private View bindText(int layout, String text, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
