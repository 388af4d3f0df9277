/*
 * Grid adapter over a Date.ldli array taken once from the first map of the list. getCount, getItem
 * and getView all index that array. Each cell gets its image through the app's shared image loader
 * and its day text from getDayTime.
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
import com.example.yitengsp.vo.Date;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Date cells (date_act_item): one per element of the "ldli" array of the first map, in array
 * order, showing its image and day text.
 */
public class DateGridviewAdapter extends BaseAdapter {
	private Context mContext;
	private Date.ldli[] ldli;

	public DateGridviewAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.mContext = context;
		// The list must hold at least one map, and only its "ldli" entry is read. A missing entry
		// leaves ldli null, which getCount reports as no cells.
		this.ldli = (Date.ldli[]) list.get(0).get("ldli");
	}

	@Override
	public int getCount() {
		return ldli == null ? 0 : ldli.length;
	}

	@Override
	public Object getItem(int position) {
		return ldli[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled cell reuses the holder in its tag, so findViewById runs only once per
		// inflated view.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.date_act_item, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.riqi = (TextView) convertView.findViewById(R.id.riqi);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyApplication.imageLoader.displayImage(String.valueOf(ldli[position].getSrc()), viewHolder.img,
				MyApplication.options);
		viewHolder.riqi.setText(String.valueOf(ldli[position].getDayTime()));
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView riqi;
	}
}
