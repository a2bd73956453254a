/*
 * Feeds a view pager on the product detail screen with one fragment per product photo. getItem
 * stores the photo at the requested position in a Bundle under PARAM_BANNER on a new
 * BannerImageFragment, and getCount returns the array length, or zero for a null array. Each
 * fragment inflates the product image layout and restores its photo from the arguments. If the
 * image view has no drawable yet, it loads the photo's image URL through Picasso, keeping a
 * progress spinner visible until success or until retries are exhausted.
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
import com.valterel.android.api.response.ProductDetailResponseData;

public class ProductDetailImageHeaderAdapter extends FragmentPagerAdapter {

	/**
	 * The key holds a whole Photo parcelable, not a URL string. getItem and onCreateView must
	 * agree on it.
	 */
	private static final String PARAM_BANNER = "param_image_url";
	/**
	 * Plain reference to the caller's array. A null array yields an empty pager through getCount.
	 */
	ProductDetailResponseData.Product.Photo[] mImageList;

	public ProductDetailImageHeaderAdapter(FragmentManager fm, ProductDetailResponseData.Product.Photo[] imageList) {
		super(fm);
		mImageList = imageList;
		Log.d("test image", "masuk constructor image adapter");
	}

	@Override
	public Fragment getItem(int position) {
		Log.d("test image", "get item image adapter pos " + position);
		Fragment imageFragment = new BannerImageFragment();
		Bundle args = new Bundle();
		// Position is not range-checked; the pager keeps it below getCount.
		args.putParcelable(PARAM_BANNER, mImageList[position]);
		imageFragment.setArguments(args);
		return imageFragment;
	}

	@Override
	public int getCount() {
		return mImageList != null ? mImageList.length : 0;
	}

	public static class BannerImageFragment extends Fragment {

		ProductDetailResponseData.Product.Photo mImage;
		private ImageView mImageView;
		private ProgressBar mLoadingProgress;
		protected View mLayoutView;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			mLayoutView = inflater.inflate(R.layout.fragment_product_image, container, false);
			// Arguments exist only when the fragment came from getItem, so it must be created
			// through this adapter.
			mImage = getArguments().getParcelable(PARAM_BANNER);
			Log.d("test image", "masuk image fragment");
			setUpView();
			return mLayoutView;
		}

		private void setUpView() {
			mImageView = (ImageView) mLayoutView.findViewById(R.id.image_view_gallery);
			mLoadingProgress = (ProgressBar) mLayoutView.findViewById(R.id.loading_animation);
			// Only an empty image view triggers a download, with three retries allowed, so at most
			// four attempts are made.
			if (mImageView.getDrawable() == null) {
				loadImage(3);
			} else {
				mLoadingProgress.setVisibility(View.INVISIBLE);
			}
		}
		
		private void loadImage(final int retries) {
			mLoadingProgress.setVisibility(ProgressBar.VISIBLE);
			Log.d("test image", mImage.image);

			// Retries a failed download the given number of times while the fragment is attached,
			// then hides the spinner
			Picasso.with(getActivity())
					.load(mImage.image).into(mImageView, new Callback() {
						@Override
						public void onSuccess() {
							mLoadingProgress.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onError() {
							// Starting from 3, failures step through 2, 1 and 0. The call made
							// with 0 hides the spinner on its failure.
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
