package com.valterel.android;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The tab host of activity_main, at android.R.id.tabhost. Each tab holds one section's container
 * fragment.
 */
public class ValterelTabHost extends FragmentTabHost {

    public ValterelTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
