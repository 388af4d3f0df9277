/*
 * Query tab page. It has a two-page ViewPager, with each page inflated from the same layout
 * holding a button, and a row of dot indicators. onCreate starts a background fetch of image URLs,
 * builds the pages and dots, and adds two extra tabs to the main tab host; the page buttons switch
 * to those tabs. When the fetch finishes, each URL becomes an image cell added to both pages.
 * Selecting a page updates the static pageIndex, passes it to SlideImageLayout, and moves the
 * highlighted dot.
 */
package com.example.yiteng.chaxun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.yiteng.MainActivity;
import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yiteng.view.SlideImageLayout;
import com.example.yitengsp.vo.HuodongScend;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChaxunActivity extends Activity {
	MyViewPagerAdapter adapter;
	ViewPager viewPager;
	private ViewGroup group;
	private ImageView imageView;
	private ImageView[] imageViews;
	/**
	 * The field is static, so all instances share one value and it outlives this activity.
	 */
	private static int pageIndex = 0;
	/**
	 * This is the number of dots, and it must match the two views put in viewList, because
	 * ydchange indexes imageViews by page.
	 */
	int length=2;
	public Context ctx = this;
	private ArrayList<View> viewList;
	View view1, view2;
	Button view1bt, view2bt, view3bt;
	ImageView view3img;

	@Override
	public void onResume() {
		// This runs each time the tab appears: it sets the main screen's title and hides both of
		// its top buttons, because the top bar belongs to MainActivity.
		MobclickAgent.onResume(this); // 友盟统计
		super.onResume();
		MainActivity ma = MyApplication.ma;
		MainActivity.title("查询");
		ma.findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
		ma.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaxun_act);
		// The result handler fills view1 and view2, which are inflated below, so that handler must
		// not run before they exist.
		refresh();
		LayoutInflater lf = LayoutInflater.from(this);
		view1 = lf.inflate(R.layout.chaxun_item, null);
		view2 = lf.inflate(R.layout.chaxun_item, null);
		viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
		viewList.add(view1);
		viewList.add(view2);
		adapter = new MyViewPagerAdapter(viewList);
		viewPager = (ViewPager) findViewById(R.id.image_slide_page);
		// The pager is the screen height minus 100 px tall.
		viewPager.getLayoutParams().height = MyTools.getScreenHeight(ctx) - 100;
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ImagePageChangeListener(pageIndex));
		group = (ViewGroup) findViewById(R.id.viewGroup);
		// 广告栏上图片小圆点
		imageViews = new ImageView[length];
		// The first dot gets loading_ball_d to mark the current page and the others get
		// loading_ball_p; ydchange applies the same rule when the page changes.
		for (int i = 0; i < length; i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(5, 0, 0, 0);// 为小圆点添加间隔
			imageView.setLayoutParams(lp);
			imageView.setPadding(25, 0, 25, 25);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.loading_ball_d);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.loading_ball_p);
			}
			group.addView(imageViews[i]);
		}
		initlis();
	}

	/**
	 * 监听
	 */
	public void initlis() {
		view1bt = (Button) view1.findViewById(R.id.bt);
		view2bt = (Button) view2.findViewById(R.id.bt);
		view2bt.setText("分店查询");

		// Both tabs are added to the main tab host each time initlis runs; the tags Login and
		// fendian are the ones the two page buttons select.
		MainActivity.tabHost.addTab(MainActivity.tabHost.newTabSpec("Login").setIndicator("").setContent(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		MainActivity.tabHost.addTab(MainActivity.tabHost.newTabSpec("fendian").setIndicator("").setContent(new Intent(this, FendianChaxunActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		// 登录页面跳转
		view1bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.tabHost.setCurrentTabByTag("Login");
			}
		});
		// 分店页面跳转
		view2bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.tabHost.setCurrentTabByTag("fendian");
			}
		});
	}

	/**
	 * 设置选中的tip的背景
	 */
	public void ydchange(int index) {
		for (int i = 0; i < imageViews.length; i++) {
			if (i == index) {
				imageViews[i].setBackgroundResource(R.drawable.loading_ball_d);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.loading_ball_p);
			}
		}
	}

	/**
	 * ViewPage适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are never recreated: the views live in mListViews, so destroying only detaches
			// a view and instantiateItem re-attaches the same one.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page is matched by the view itself, because instantiateItem returns the view as
			// its key.
			return view == object;
		}
	}

	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			private List<HuodongScend> list;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				// The returned list is not used; onPostExecute reads the raw response kept in
				// DataProvider.res instead.
				return DataProvider.getDataFromSer(ChaxunActivity.this, DataProvider.GET_CHAXUNPIC, "1", null, null, null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				if (DataProvider.res != null) {
					StringBuffer sb = new StringBuffer();
					JSONArray key;
					try {
						// The response must be a JSON object with a "srcList" array of strings.
						// The strings are joined with commas here and split again below, so
						// ["a","b"] becomes "a,b," and splits back to two entries, because split
						// drops the trailing empty string.
						key = new JSONObject(DataProvider.res).getJSONArray("srcList");
						for (int i = 0; i < key.length(); i++)
							sb.append(key.getString(i) + ",");
						LinearLayout ly1 = (LinearLayout) view1.findViewById(R.id.lyimg);
						LinearLayout ly2 = (LinearLayout) view2.findViewById(R.id.lyimg);
						int i = 0;
						String[] imgsrc = sb.toString().split(",");
						for (i = 0; i < imgsrc.length; i++) {
							// Each cell is one fifth of fillw wide and two sevenths of it tall;
							// with fillw at 720 that is 144 by 205.
							LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(MyApplication.fillw * 1 / 5, MyApplication.fillw * 2 / 7);
							LinearLayout imageLinerLayout = new LinearLayout(ctx);
							ImageView iv = new ImageView(ctx);
							imageLinerLayoutParames.setMargins(4, 4, 4, 4);
							imageLinerLayout.addView(iv, imageLinerLayoutParames);
							MyApplication.imageLoader.displayImage(imgsrc[i], iv, MyApplication.options);
							ly1.addView(imageLinerLayout);
						}
						for (i = 0; i < imgsrc.length; i++) {
							LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(MyApplication.fillw * 1 / 5, MyApplication.fillw * 2 / 7);
							LinearLayout imageLinerLayout = new LinearLayout(ctx);
							ImageView iv = new ImageView(ctx);
							imageLinerLayout.addView(iv, imageLinerLayoutParames);
							imageLinerLayoutParames.setMargins(4, 4, 4, 4);
							MyApplication.imageLoader.displayImage(imgsrc[i], iv, MyApplication.options);
							ly2.addView(imageLinerLayout);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The shared response is cleared after each use so that a later reader cannot pick
				// up this one.
				DataProvider.res = null;
				super.onPostExecute(result);
			}
		}.execute("");
	}

	/**
	 * The one-argument constructor sets the static pageIndex to the given page, and onPageSelected
	 * keeps it in step with the pager after that.
	 */
	public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>();

		public ImagePageChangeListener(int page) {
			pageIndex = page;
		}

		public ImagePageChangeListener(int pageIndex, ArrayList<HashMap<String, Object>> listHm1) {
			listHm = listHm1;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			pageIndex = index;
			SlideImageLayout.setPageIndex(pageIndex);
			ydchange(index);
		}
	}
}
