/*
 * List adapter that reads each row straight from a map of the caller's list on every getView call.
 * It holds the list itself rather than values taken from it, and getItem returns the whole map.
 */
package com.example.yiteng.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yiteng.MyApplication;
import com.example.yiteng.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Store list rows (rixian_act_item): the store image "src" and its "name", one row per map in
 * list order.
 */
public class RixianListviewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Object>> list;

	public RixianListviewAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.mContext = context;
		// This is the same list object the caller passed, so rows added to it later count on the
		// next getCount.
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
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.rixian_act_item, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Values go through String.valueOf, so "src" and "name" may hold any object type, such as
		// a number.
		HashMap<String, Object> hm = list.get(position);
		MyApplication.imageLoader.displayImage(String.valueOf(hm.get("src")), viewHolder.img,
				MyApplication.options);
		viewHolder.name.setText(String.valueOf(hm.get("name")));
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
	}
}
