/*
 * Wires a bottom bar of five radio buttons, found inside a given view, to the main tab screen held
 * in MyApplication.ma. Each button is sized to one fifth of the screen width. A click checks the
 * matching button on the main screen, switches the tab there, and finishes the hosting activity so
 * the user returns to the tab screen.
 */
package com.example.yiteng.base;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.example.yiteng.MyApplication;
import com.example.yiteng.R;

public class BttomClick {
	private Activity ctx;
	private RadioButton rbHome;
	private RadioButton rbCategory;
	private RadioButton rbPromotions;
	private RadioButton rbQuery;
	private RadioButton rbMore;
	private TabHost tabHost;

	public BttomClick(View v, Activity activity) {
		rbHome = (RadioButton) v.findViewById(R.id.rb_home);
		rbQuery = (RadioButton) v.findViewById(R.id.rb_chanxun);
		rbCategory = (RadioButton) v.findViewById(R.id.rb_anxin);
		rbPromotions = (RadioButton) v.findViewById(R.id.rb_rixian);
		rbMore = (RadioButton) v.findViewById(R.id.rb_more);
		// Fetched once here, so MyApplication.ma must be set before this is constructed.
		tabHost = MyApplication.ma.getTabHost();
		ctx = activity;
		initListener();
	}

	protected void initListener() {
		int width = ctx.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		// All five buttons share one LayoutParams object. Example: on a 720 px wide screen each
		// button is 720 / 5 = 144 px wide and 99 * 720 / 640 = 111 px tall, after integer
		// division.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width / 5, 99 * width / 640);
		rbHome.setLayoutParams(ll);
		rbCategory.setLayoutParams(ll);
		rbPromotions.setLayoutParams(ll);
		rbQuery.setLayoutParams(ll);
		rbMore.setLayoutParams(ll);
		rbHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.ma.rbHome.setChecked(true);
				tabHost.setCurrentTabByTag("Home");
				ctx.finish();
			}
		});
		rbCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.ma.rbCategory.setChecked(true);
				// Unlike the other four buttons, this one does not set the tab by tag; it triggers
				// a click on the main screen's own button.
				MyApplication.ma.rbCategory.performClick();
				ctx.finish();
			}
		});
		rbPromotions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.ma.rbPromotions.setChecked(true);
				tabHost.setCurrentTabByTag("Rixian");
				ctx.finish();
			}
		});
		rbQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.ma.rbQuery.setChecked(true);
				tabHost.setCurrentTabByTag("Serch");
				ctx.finish();
			}
		});
		rbMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.ma.rbMore.setChecked(true);
				tabHost.setCurrentTabByTag("More");
				ctx.finish();
			}
		});
	}
}
