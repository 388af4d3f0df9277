/*
 * Passes only foods.getMorning() to RixianCListViewAdapter, which does all the row work; a null
 * part gives an empty list.
 */
package com.example.yiteng.view;

import android.content.Context;

import com.example.yitengsp.vo.RixianZaoRi;

/**
 * The morning market (早市) rows of foods, shown in listview.
 */
public class RixianCListViewMmorningAdapter extends RixianCListViewAdapter {

	public RixianCListViewMmorningAdapter(Context context, RixianZaoRi.foods foods) {
		super(context, foods.getMorning());
	}
}
