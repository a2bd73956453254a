package com.valterel.android.fragments.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valterel.android.OnMessageActionListener;
import com.valterel.android.R;
import com.valterel.android.ValterelApplication;
import com.valterel.android.activities.MainActivity;
import com.valterel.android.fragments.ui.CartFragment;

/**
 * A screen inside one section's container. It replaces itself there through
 * replaceContentFragment, puts its title and the cart count on the toolbar when it resumes, and
 * shows the loading and connection-problem messages of the message layout in its own layout.
 */
public class BaseFragment extends Fragment {

    public String TAG = "BaseFragment";
    protected String mTitle;
    protected View mLayoutView;
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;

    private OnMessageActionListener mOnMessageActionListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreActionBar();
    }

    public MainActivity getParentActivity() {
        return (MainActivity) getActivity();
    }

    public void replaceContentFragment(Fragment fragment) {
        replaceContentFragment(fragment, null);
    }

    /**
     * Shows fragment in place of this one in the section's container. The step is on that
     * container's back stack, which Back pops.
     */
    public void replaceContentFragment(Fragment fragment, String tag) {
        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * The screen's data is in place, so the loading or error message over it goes.
     */
    protected void refreshFragment() {
        hideMessageScreen();
    }

    protected void restoreActionBar() {
        restoreCustomActionBar(getParentActivity().getToolBar());
    }

    /**
     * Puts mTitle on the toolbar (the app's name when it is not set), the drawer icon for a
     * section's root, and the cart's unit count on the cart icon, a tap on which opens the cart.
     */
    protected void restoreCustomActionBar(Toolbar toolbar) {
        toolbar.setTitle(mTitle != null ? mTitle : getString(R.string.app_name));
        getParentActivity().setDrawerIndicatorEnabled(true);
        TextView cartCount = (TextView) toolbar.findViewById(R.id.text_view_cart_count);
        cartCount.setText(String.valueOf(((ValterelApplication) getActivity().getApplication()).getNotificationNumber()));
        toolbar.findViewById(R.id.frame_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceContentFragment(CartFragment.newInstance(), getResources().getString(R.string.cart_fragment_tag));
            }
        });
    }

    /**
     * Turns the drawer icon into an up arrow, which goes back (see NavigationDrawerFragment.setUp).
     */
    protected void makeToolbarToNavigateUp(Toolbar toolbar) {
        getParentActivity().setDrawerIndicatorEnabled(false);
    }

    public void setOnMessageActionListener(OnMessageActionListener onMessageActionListener) {
        mOnMessageActionListener = onMessageActionListener;
    }

    public void showLoadingMessage(String tag) {
        showMessage(true, R.string.message_loading);
    }

    /**
     * Shows the problem with a Try again button, which calls the listener set by
     * setOnMessageActionListener.
     */
    public void showConnectionProblemErrorMessage(VolleyError volleyError, String tag) {
        showMessage(false, R.string.message_connection_problem);
        mLayoutView.findViewById(R.id.button_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMessageActionListener != null) {
                    mOnMessageActionListener.onMessageActionTryAgain();
                }
            }
        });
    }

    public void hideMessageScreen() {
        mLayoutView.findViewById(R.id.frame_message).setVisibility(View.GONE);
    }

    private void showMessage(boolean isLoading, int text) {
        mLayoutView.findViewById(R.id.frame_message).setVisibility(View.VISIBLE);
        mLayoutView.findViewById(R.id.loading_message).setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mLayoutView.findViewById(R.id.button_try_again).setVisibility(isLoading ? View.GONE : View.VISIBLE);
        ((TextView) mLayoutView.findViewById(R.id.text_view_message)).setText(text);
    }
}
