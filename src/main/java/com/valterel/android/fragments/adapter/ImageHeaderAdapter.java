/*
 * Feeds a view pager with one image fragment per banner. getItem puts the banner at the requested
 * position into a Bundle under PARAM_BANNER and hands it to a new BannerImageFragment, and
 * getCount reports the array length, or zero when the array is null. Each fragment reads its
 * banner back in onCreateView and inflates its layout. If the image view is still empty, it
 * downloads the banner image with Picasso and shows a spinner until the load succeeds or the
 * retries run out.
 */
package com.valterel.android.fragments.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valterel.android.R;
import com.valterel.android.api.response.HomePageResponseData;

public class ImageHeaderAdapter extends FragmentPagerAdapter {

	/**
	 * Plain reference to the caller's array, so later changes to that array show up in the pager.
	 */
	HomePageResponseData.Banner[] mBannerList;
	/**
	 * getItem and the fragment's onCreateView must use this same key for the banner to round-trip
	 * through the Bundle.
	 */
	private static final String PARAM_BANNER = "param_image_url";

	public ImageHeaderAdapter(FragmentManager fm, HomePageResponseData.Banner[] imageList) {
		super(fm);
		mBannerList = imageList;
		Log.d("test image", "masuk constructor image adapter");
	}

	@Override
	public Fragment getItem(int position) {
		Log.d("test image", "get item image adapter pos " + position);
		Fragment imageFragment = new BannerImageFragment();
		Bundle args = new Bundle();
		// No bounds check here; the pager only asks for positions below getCount, which is the
		// array length.
		args.putParcelable(PARAM_BANNER, mBannerList[position]);
		imageFragment.setArguments(args);
		return imageFragment;
	}

	@Override
	public int getCount() {
		return mBannerList != null ? mBannerList.length : 0;
	}

	public static class BannerImageFragment extends Fragment {

		HomePageResponseData.Banner mBanner;
		private ImageView mImageView;
		private ProgressBar mLoadingProgress;
		protected View mLayoutView;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			mLayoutView = inflater.inflate(R.layout.fragment_image_header, container, false);
			// getArguments is only filled by getItem, so the fragment must be created through this
			// adapter.
			mBanner = getArguments().getParcelable(PARAM_BANNER);
			Log.d("test image", "masuk image fragment");
			setUpView();
			return mLayoutView;
		}

		private void setUpView() {
			mImageView = (ImageView) mLayoutView.findViewById(R.id.image_view_gallery);
			mLoadingProgress = (ProgressBar) mLayoutView.findViewById(R.id.loading_animation);
			// An empty image view starts a load allowing three retries, which is up to four
			// attempts. A view that already holds a drawable only hides the spinner.
			if (mImageView.getDrawable() == null) {
				loadImage(3);
			} else {
				mLoadingProgress.setVisibility(View.INVISIBLE);
			}
		}
		
		private void loadImage(final int retries) {
			mLoadingProgress.setVisibility(ProgressBar.VISIBLE);
			Log.d("test image", mBanner.image);

			// Retries a failed download the given number of times while the fragment is attached,
			// then hides the spinner
			Picasso.with(getActivity())
					.load(mBanner.image).into(mImageView, new Callback() {
						@Override
						public void onSuccess() {
							mLoadingProgress.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onError() {
							// With loadImage(3), failures call loadImage(2), then (1), then (0).
							// The fourth failure hides the spinner instead of retrying.
							if (retries > 0 && isAdded()) {
								loadImage(retries - 1);
							} else {
								mLoadingProgress.setVisibility(View.INVISIBLE);
							}
						}
					});
		}
	}
}
