/*
 * Hands prebuilt page views to a ViewPager. instantiateItem adds the view at that position to the
 * container and returns the view itself as the page key. isViewFromObject compares keys by
 * identity, and destroyItem removes the view again.
 */
package com.example.yiteng.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of page views (the banner pages of SlideImageLayout).
 */
public class SlideImageAdapter extends PagerAdapter {
	private ArrayList<View> imagePageViews;

	public SlideImageAdapter(ArrayList<View> imagePageViews) {
		this.imagePageViews = imagePageViews;
	}

	@Override
	public int getCount() {
		return imagePageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(imagePageViews.get(position));
		return imagePageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
