/*
 * Pages through a list of slide image beans. Each page inflates digitalgarage_pager_item, has
 * Picasso load the bean's image into its IMG_Pager_Item view, adds the page to the container and
 * returns that view as the page key. isViewFromObject matches by identity and destroyItem removes
 * that same view, so the key and the page view are one object.
 */
package com.elmeza.driverconnect.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.network.legacy.SlideImageUrlsBean;
import com.elmeza.driverconnect.ui.activity.DigitalGarageActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DigitalGaragePagerAdapter extends PagerAdapter {

	Context mContext;
	LayoutInflater mLayoutInflater;
	/**
	 * Page source; getCount returns its size, so the page count follows this list.
	 */
	ArrayList<SlideImageUrlsBean> SlidingImageURL;

	public DigitalGaragePagerAdapter(DigitalGarageActivity context) {

		this.mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public DigitalGaragePagerAdapter(DigitalGarageActivity context,
			ArrayList<SlideImageUrlsBean> Url) {

		this.mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SlidingImageURL = Url;

	}

	@Override
	public int getCount() {

		return SlidingImageURL.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// The key returned by instantiateItem is the inflated view itself, so a reference
		// comparison is enough; the cast assumes the layout root is a LinearLayout.
		return view == ((LinearLayout) object);

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View itemView = mLayoutInflater.inflate(
				R.layout.digitalgarage_pager_item, container, false);

		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.IMG_Pager_Item);
		// Picasso loads asynchronously, so the page is added to the container before its image
		// arrives.
		Picasso.with(mContext).load(SlidingImageURL.get(position).getImage())
				.into(imageView);

		container.addView(itemView);

		return itemView;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((LinearLayout) object);

	}

}
