/*
 * Shows a tabbed list of activity pictures under the title "DM单". refresh fetches HuodongPic
 * entries in the background; for each entry it stores the ac array and the name in listHm and adds
 * a weighted Button to buttongroup, so tab i matches listHm entry i. Tabs 0 to 3 get click
 * listeners that call picinit, which highlights that tab and rebuilds the ListView adapter for
 * that entry, and picinit(0) runs once loading ends.
 */
package com.example.yiteng.huodong;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.yiteng.MainActivity;
import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yiteng.view.HuodongListviewAdapter;
import com.example.yitengsp.vo.HuodongPic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class HuodongActivity extends SwipeBackActivity {
	private HuodongListviewAdapter adapter;
	private ListView list;
	private Context ctx;
	private int st[] = { R.drawable.arrow, R.drawable.arrow, R.drawable.arrow,
			R.drawable.arrow };
	ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>();

	/**
	 * Each time this screen comes back to the front, it sets the shared title, shows the left
	 * button and hides the right one, all outside this activity's own layout.
	 */
	public void onResume() {
		super.onResume();
		MainActivity.title("DM单");
		MyApplication.ma.findViewById(R.id.btn_left).setVisibility(
				View.VISIBLE);
		MyApplication.ma.findViewById(R.id.btn_right).setVisibility(
				View.INVISIBLE);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.huodong_act);
		ctx = this;
		// 头部数据设置

		buttongroup = (LinearLayout) findViewById(R.id.ButtonGroup);

		list = (ListView) findViewById(R.id.pGridView);
		refresh();
	}

	HuodongPic.ac ac[];
	LinearLayout buttongroup;

	private void picinit(int pi) {
	
		try {
			// Resets the first four tabs to the dark color; with fewer tabs, getChildAt returns
			// null for a missing index, and the exception ends the reset since no later tabs
			// exist.
			buttongroup.getChildAt(0).setBackgroundResource(R.drawable.colorshenlan);
			buttongroup.getChildAt(1).setBackgroundResource(R.drawable.colorshenlan);
			buttongroup.getChildAt(2).setBackgroundResource(R.drawable.colorshenlan);
			buttongroup.getChildAt(3).setBackgroundResource(R.drawable.colorshenlan);
		} catch (Exception e) {
			
		}
		// pi must be a valid index both for a tab and for listHm; the two share one order because
		// refresh builds them in the same loop.
		buttongroup.getChildAt(pi).setBackgroundResource(R.drawable.colorqianlan);
		adapter = new HuodongListviewAdapter(HuodongActivity.this, listHm, pi);
		list.setAdapter(adapter);
		MyTools.setListViewHeightBasedOnChildren(list);
		// ac keeps the selected entry's array; the item-click listener below does nothing with it.
		ac = (HuodongPic.ac[]) listHm.get(pi).get("ac");
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

	}

	public void refresh() {

		new LeAsyncTask<String, Void, List<?>>() {
			private List<HuodongPic> list;

			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {

				return DataProvider.getDataFromSer(ctx,
						DataProvider.GET_HUODONGPIC, "1", null, null, null);
			}

			protected void onPostExecute(List<?> result) {
				// A null or empty result only closes the loading dialog, and no tabs are made.
				if (result != null && result.size() != 0) {
					list = (List<HuodongPic>) result;
					for (HuodongPic s : list) {
						HashMap<String, Object> hm = new HashMap<String, Object>();
						hm.put("ac", s.getAc());
						hm.put("name", s.getName());
						listHm.add(hm);
						// 生成动态数组，加入数据

						// 动态计算button的宽度，button的宽度一键适应屏幕的宽，也可以人为固定一个值
						LinearLayout.LayoutParams buttonLinerLayoutParames = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
						// Each button has weight 1 and WRAP_CONTENT width, so the row's spare
						// width is split evenly among the tabs.
						Button bt = new Button(HuodongActivity.this);
						// 设置抬头
						bt.setText(s.getName().toString());
						// 设置button的字体颜色
						bt.setTextColor(Color.WHITE);
						// 将新建的button添加到副标题栏
						buttongroup.addView(bt, buttonLinerLayoutParames);

					}
					try {
						// Only the first four tabs get listeners; with fewer tabs the null from
						// getChildAt throws and the catch stops the wiring there, and a fifth or
						// later tab gets none.
						buttongroup.getChildAt(0).setOnClickListener(
								new View.OnClickListener() {
							public void onClick(View v) {
								picinit(0);

							}
						});
						buttongroup.getChildAt(1).setOnClickListener(
								new View.OnClickListener() {
							public void onClick(View v) {
								picinit(1);

							}
						});
						buttongroup.getChildAt(2).setOnClickListener(
								new View.OnClickListener() {
							public void onClick(View v) {
								picinit(2);

							}
						});
						buttongroup.getChildAt(3).setOnClickListener(
								new View.OnClickListener() {
							public void onClick(View v) {
								picinit(3);

							}
						});
					} catch (Exception e) {
					}
					MyTools.dismissLoadingDialog();
					// The dialog is closed first, then the first tab's list is shown.
					picinit(0);
				} else {
					// 没有数据时也要关闭加载框
					MyTools.dismissLoadingDialog();
				}
				// Clears the static response shared through DataProvider, so it does not keep this
				// request's data.
				DataProvider.res = null;
				super.onPostExecute(result);
			}
		}.execute("");
	}

}
