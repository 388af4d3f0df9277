/*
 * Factory for banner pages. Both public builders go through newPage, which makes a parentless
 * ImageView that fills the pager. They differ only in the image source and in which Context
 * creates the view.
 */
package com.example.yiteng.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.yiteng.MyApplication;

/**
 * Builds the pages of the banner ViewPagers: one full-size ImageView per image, either loaded
 * from a URL or taken from a local drawable. Also keeps the index of the page shown.
 */
public class SlideImageLayout {
	private Activity activity;
	// 当前显示的页
	private static int pageIndex = 0;

	public SlideImageLayout(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A page showing the image at imageUrl, loaded through the app's image loader. The view has no
	 * parent, so the pager can add it.
	 */
	public View getSlideImageLayout1(int index, String imageUrl, Context ctx) {
		ImageView imageView = newPage(ctx);
		MyApplication.imageLoader.displayImage(imageUrl, imageView, MyApplication.options);
		return imageView;
	}

	/**
	 * A page showing a local drawable, used when there is no image address.
	 */
	public View getSlideImageLayout(int resId) {
		ImageView imageView = newPage(activity);
		imageView.setImageResource(resId);
		return imageView;
	}

	private ImageView newPage(Context ctx) {
		ImageView imageView = new ImageView(ctx);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// FIT_XY stretches the image to the page on both axes, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	/**
	 * Records the page the pager shows.
	 */
	public static void setPageIndex(int index) {
		pageIndex = index;
	}
}
