/*
 * List adapter over the HuodongPic.ac array held in map pi of the list, read once in the
 * constructor. Each row loads the flyer's src through the app's shared image loader and shows its
 * name.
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
import com.example.yitengsp.vo.HuodongPic;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Flyer rows (huodong_act_item) of one tab: the "ac" array of map pi, each showing its image and
 * name.
 */
public class HuodongListviewAdapter extends BaseAdapter {
	private Context mContext;
	private HuodongPic.ac[] ac;

	public HuodongListviewAdapter(Context context, ArrayList<HashMap<String, Object>> list, int pi) {
		this.mContext = context;
		// pi must be a valid index of list. A map without "ac" leaves the array null and the list
		// empty. Replacing the map's entry later is not seen, since the array is taken here.
		this.ac = (HuodongPic.ac[]) list.get(pi).get("ac");
	}

	@Override
	public int getCount() {
		return ac == null ? 0 : ac.length;
	}

	@Override
	public Object getItem(int position) {
		return ac[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only views this adapter inflated carry a holder tag, so any other convertView is
		// inflated afresh.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.huodong_act_item, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyApplication.imageLoader.displayImage(String.valueOf(ac[position].getSrc()), viewHolder.img,
				MyApplication.options);
		viewHolder.name.setText(String.valueOf(ac[position].getName()));
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
	}
}
