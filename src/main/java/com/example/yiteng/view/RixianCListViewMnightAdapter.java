/*
 * Passes only foods.getNight() to RixianCListViewAdapter, which does all the row work; a null part
 * gives an empty list.
 */
package com.example.yiteng.view;

import android.content.Context;

import com.example.yitengsp.vo.RixianZaoRi;

/**
 * The night rows of foods, shown in listview3.
 */
public class RixianCListViewMnightAdapter extends RixianCListViewAdapter {

	public RixianCListViewMnightAdapter(Context context, RixianZaoRi.foods foods) {
		super(context, foods.getNight());
	}
}
