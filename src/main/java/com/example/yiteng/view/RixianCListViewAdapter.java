/*
 * All rows come from a single goods array fixed at construction. The public constructor pulls it
 * from a build. The package-private one takes it directly, so the subclasses differ only in which
 * part of foods they pass. getView fills three TextViews per row with String.valueOf of the item's
 * fields.
 */
package com.example.yiteng.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yiteng.R;
import com.example.yitengsp.vo.RixianZaoRi;

/**
 * "日限" rows (rixianc_act_listitem): name, price and units of each goods item of build. The
 * three foods adapters extend it with the morning, noon and night rows.
 */
public class RixianCListViewAdapter extends BaseAdapter {
	private Context mContext;
	private RixianZaoRi.goods[] goods;

	public RixianCListViewAdapter(Context context, RixianZaoRi.build build) {
		this(context, build.getGoods());
	}

	/**
	 * goods may be null; getCount then reports no rows, so the list shows nothing.
	 */
	RixianCListViewAdapter(Context context, RixianZaoRi.goods[] goods) {
		this.mContext = context;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		// A part the server left out has no rows.
		return goods == null ? 0 : goods.length;
	}

	@Override
	public Object getItem(int position) {
		return goods[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row reuses its tagged holder, so the three lookups run only once per inflated
		// view.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.rixianc_act_listitem, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.danwei = (TextView) convertView.findViewById(R.id.danwei);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(String.valueOf(goods[position].getName()));
		viewHolder.money.setText(String.valueOf(goods[position].getPrice()));
		viewHolder.danwei.setText(String.valueOf(goods[position].getUnits()));
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView money;
		TextView danwei;
	}
}
