/*
 * List adapter for rows of four text values, read by key from each map of the caller's list
 * whenever a row is drawn. getCount and getItem use the same list, so the rows always match its
 * current contents.
 */
package com.example.yiteng.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yiteng.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Member card history rows (huiyuanxiangqing_item): "time", "money", "yue" and "fendian" of each
 * map. It keeps the list itself, which the caller fills after building it, and inflates only in
 * getView, since it is built before the activity's onCreate.
 */
public class huodongxiangqingAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Object>> list;

	public huodongxiangqingAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.mContext = context;
		// Kept by reference, not copied, so rows the caller adds later are counted by the next
		// getCount.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A reused row brings its holder in the tag, so the four lookups happen only once per
		// inflated view.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.huiyuanxiangqing_item, null);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.yue = (TextView) convertView.findViewById(R.id.yue);
			viewHolder.fendian = (TextView) convertView.findViewById(R.id.fendian);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> hm = list.get(position);
		// String.valueOf lets each value be any object, such as a number or a string.
		viewHolder.time.setText(String.valueOf(hm.get("time")));
		viewHolder.money.setText(String.valueOf(hm.get("money")));
		viewHolder.yue.setText(String.valueOf(hm.get("yue")));
		viewHolder.fendian.setText(String.valueOf(hm.get("fendian")));
		return convertView;
	}

	private class ViewHolder {
		TextView time;
		TextView money;
		TextView yue;
		TextView fendian;
	}
}
