/*
 * Shows the free bus lines for the current branch and the details of one chosen line. refresh
 * loads Busvo records in the background for MyApplication.fendianid and copies each one into a map
 * in arrayList with a generated line label. It then feeds the list adapter and shows the first
 * line's image, stations and description. Tapping a row shows that row's entry and recolours the
 * panel with the row's colour, so the list colours and the panel colour match by position.
 */
package com.example.yiteng.chaxun;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.ImageUtil;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yitengsp.vo.Busvo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class Bus extends SwipeBackActivity {
	Context ctx = this;
	StringBuffer sb = new StringBuffer();
	ListView listView;
	TextView textluxian, textcontent;
	ImageView imgluxian;
	/**
	 * Holds one map per bus line with the keys id, station, src, describe and luxian; the adapter,
	 * the row click handler and the first-entry display all read it by position.
	 */
	ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
	List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
	/**
	 * Ten colours. A row's position indexes arrayList, and modulo ten this array, for the list
	 * item background and the panel background.
	 */
	int[] colors = { R.color.buscolor1, R.color.buscolor2, R.color.buscolor3, R.color.buscolor4, R.color.buscolor5, R.color.buscolor6,
			R.color.buscolor7, R.color.buscolor8, R.color.buscolor9, R.color.buscolor0, };
	LinearLayout busly;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_act);
		busly = (LinearLayout) findViewById(R.id.busly);
		listView = (ListView) findViewById(R.id.buslist);
		textluxian = (TextView) findViewById(R.id.buszhandian);
		textcontent = (TextView) findViewById(R.id.content);
		imgluxian = (ImageView) findViewById(R.id.busluxianimg);
		// The image height is two thirds of MyApplication.fillw, for example 480 when fillw is
		// 720; a placeholder shows until a line's image is set.
		imgluxian.getLayoutParams().height = MyApplication.fillw * 2 / 3;
		imgluxian.setBackgroundResource(R.drawable.icon_default);
		refresh();
		topbar();
	}

	public void topbar() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("免费BUS");
		tvTitle.setVisibility(View.VISIBLE);
		Button btn_left = (Button) findViewById(R.id.btn_left);
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {

			private List<Busvo> list;

			@Override
			protected void onPreExecute() {
				// The dialog opened here is dismissed at the end of onPostExecute on every path,
				// including a null or empty result.
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				// The request path is GET_BUS with the branch id appended to it.
				return DataProvider.getDataFromSer(ctx, DataProvider.GET_BUS + MyApplication.fendianid, "1", null, null, null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				// With a null or empty result nothing is added, the placeholder image stays, and
				// only the dialog is dismissed.
				if (result != null && result.size() != 0) {
					list = (List<Busvo>) result;
					Busvo busvo;
					for (int j = 0; j < list.size(); j++) {
						busvo = list.get(j);
						HashMap<String, Object> hm = new HashMap<String, Object>();
						hm.put("id", busvo.getId());
						hm.put("station", busvo.getStation());
						hm.put("src", busvo.getSrc());
						hm.put("describe", busvo.getDescribe());
						// Labels count from 1, so the third record (j = 2) gets "3号线".
						hm.put("luxian", (j + 1) + "号线");
						arrayList.add(hm);
					}
					listView.setAdapter(new listadapter());
					MyTools.setListViewHeightBasedOnChildren(listView);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The colour is chosen as position % 10, so row 12 uses colors[2], the
							// same colour getView gave that row's background.
							busly.setBackgroundResource(colors[position % colors.length]);
							ImageUtil.setDrawable2(imgluxian, arrayList.get(position).get("src").toString(), ctx);
							textluxian.setText(arrayList.get(position).get("station").toString());
							textcontent.setText(arrayList.get(position).get("describe").toString());
						}
					});
					// The first entry is shown without a tap and uses colors[0], which matches row
					// 0.
					busly.setBackgroundResource(colors[0]);
					ImageUtil.setDrawable2(imgluxian, arrayList.get(0).get("src").toString(), ctx);
					textluxian.setText(arrayList.get(0).get("station").toString());
					textcontent.setText(arrayList.get(0).get("describe").toString());
				}
				MyTools.dismissLoadingDialog();
				super.onPostExecute(result);
			}
		}.execute("");
	}

	/**
	 * Shows each line's label on a background colour picked by its position.
	 */
	public class listadapter extends BaseAdapter {
		Context mContext = ctx;

		public listadapter() {
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the map's string form, not the map itself.
			return arrayList.get(position).toString();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled view without a tag is also rebuilt, so the cast below always finds a
			// ViewHolder.
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bus_item, null);
				viewHolder.content = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.content.setText(arrayList.get(position).get("luxian").toString());
			viewHolder.content.setBackgroundResource(colors[position % colors.length]);
			return convertView;
		}

		private class ViewHolder {
			public TextView content;
		}
	}
}
