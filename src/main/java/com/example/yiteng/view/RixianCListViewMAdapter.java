/*
 * Passes only foods.getNoon() to RixianCListViewAdapter, which does all the row work; a null part
 * gives an empty list.
 */
package com.example.yiteng.view;

import android.content.Context;

import com.example.yitengsp.vo.RixianZaoRi;

/**
 * The noon rows of foods, shown in listview2.
 */
public class RixianCListViewMAdapter extends RixianCListViewAdapter {

	public RixianCListViewMAdapter(Context context, RixianZaoRi.foods foods) {
		super(context, foods.getNoon());
	}
}
