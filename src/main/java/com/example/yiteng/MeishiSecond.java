/*
 * Builds a screen from one server response: a sliding pager of top images with dot indicators, a
 * grid of middle images or one middle picture, and a list of bottom entries. onCreate shows the
 * plain layout and calls refresh. Refresh fetches on a background task, parses DataProvider.res
 * with Jackson into the tops, middles and bottoms arrays and the src and srcMiddle strings, and
 * only then calls initViews, which reads all of them. Taps on a slide or grid cell open
 * HuodongPubu or HuodongFianlly depending on the item's jump value. List taps write shared fields
 * in MyApplication and switch MainActivity's tab. The static pageIndex is shared by the page
 * listener and the slide click handler.
 */
package com.example.yiteng;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yiteng.data.DataProvider;
import com.example.yiteng.huodong.HuodongFianlly;
import com.example.yiteng.huodong.HuodongPubu;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yiteng.view.SlideImageAdapter;
import com.example.yiteng.view.SlideImageLayout;
import com.example.yitengsp.vo.Secondvo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.codehaus.jackson.map.ObjectMapper;

public class MeishiSecond extends SwipeBackActivity {
	private ListView listView;
	private ImageView imageView, midimg;
	private ImageView[] imageViews;
	private Secondvo.bottom[] bottoms;
	private Secondvo.top[] tops;
	private Secondvo.middle[] middles;
	private GridView gridView;
	private ScheduledExecutorService scheduledExecutorService;
	// 包装滑动页面的集合
	private ArrayList<View> imagePageViews = null;
	// 主页面
	private ViewGroup main = null;
	private ViewGroup group;
	private ViewPager viewPager = null;
	// 滑动页面初始化的图片，当图片地址不存在的时候调用。
	private int[] slideImages = {R.drawable.icon_default };
	// 自定义的滑动页View
	private SlideImageLayout slideLayout = null;
	/**
	 * Number of top slides, set in initViews; it also sizes the dot indicator array, so zero means
	 * no dots.
	 */
	int length = 0;
	// 记录图片播放到的页面
	private static int pageIndex = 0;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	public Context ctx = this;
	/**
	 * Title image address, passed as the "titleimg" extra and to MainActivity.title; it stays "-1"
	 * until a response is parsed.
	 */
	private String src = "-1";
	/**
	 * While this is "-1", initViews shows the middle grid; any other value is loaded as a single
	 * middle image instead.
	 */
	private String srcMiddle = "-1";

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the left button shows and the right one hides
		// even if another screen changed them.
		MyApplication.ma.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		MyApplication.ma.findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initViews() {
		imagePageViews = new ArrayList<View>();
		main = (ViewGroup) getLayoutInflater().inflate(R.layout.second, null);

		// 定义滑动布局，高度为屏幕宽度的一半
		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);
		RelativeLayout rl = (RelativeLayout) main
				.findViewById(R.id.relativelayout_image_slide);
		ViewGroup.LayoutParams params = rl.getLayoutParams();
		// Integer math on the screen width, e.g. 720 px wide gives 720 * 1 / 2 = 360 px of pager
		// height.
		params.height = MyTools.getScreenWidth(this) * 1 / 2;
		rl.setLayoutParams(params);

		length = tops.length;
		slideLayout = new SlideImageLayout(this);
		// Each top item gets one page. With no tops, the else branch adds placeholder pages;
		// slideImages holds one entry, so exactly one page is added.
		if (length != 0) {
			for (int i = 0; i < length; i++) {
				imagePageViews.add(slideLayout.getSlideImageLayout1(i, tops[i]
						.getSrc().toString(), ctx));
				imagePageViews.get(i).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Uses pageIndex, not the loop index, so the target is the page currently
						// selected; onPageSelected keeps it current. Jump 0 opens HuodongPubu with
						// the category id and page count. Any other number opens HuodongFianlly
						// with the id. A non-numeric jump makes parseInt throw.
						if(Integer.parseInt(tops[pageIndex].getJump().toString())==0){
							Intent intent = new Intent(MeishiSecond.this,
									HuodongPubu.class);
							intent.putExtra("fenleiid", tops[pageIndex].getId()
									.toString());
							intent.putExtra("pagenum", tops[pageIndex]
									.getTotalPage().toString());
							intent.putExtra("titleimg",src);
							startActivity(intent);
						}else{
						Intent intent = new Intent(MeishiSecond.this,
								HuodongFianlly.class);
						intent.putExtra("id", tops[pageIndex].getId()
								.toString());
						intent.putExtra("from", "fei");
						intent.putExtra("titleimg",src);
						startActivity(intent);
					}
					}
				});
			}
		} else {
			for (int i = 0; i < slideImages.length; i++)
				imagePageViews.add(slideLayout
						.getSlideImageLayout(slideImages[0]));
		}

		// Replaces the plain layout set in onCreate with the inflated view whose pager and list
		// are filled here.
		setContentView(main);

		// 设置适配器
		SlideImageAdapter adapter = new SlideImageAdapter(imagePageViews);
		viewPager.setAdapter(adapter);
		// The new pager starts at page 0, so the static pageIndex starts there too.
		viewPager.setOnPageChangeListener(new ImagePageChangeListener(0));

		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		// One 20 x 20 px dot per top slide, each with a 5 px left margin. Only the first starts in
		// the selected style, matching page 0.
		imageViews = new ImageView[length];
		for (int i = 0; i < length; i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(5, 0, 0, 0);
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

		listView = (ListView) main.findViewById(R.id.flist);

		listadapter bottomAdapter = new listadapter();
		listView.setAdapter(bottomAdapter);
		MyTools.setListViewHeightBasedOnChildren(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The shared fields are set before the tab under the fixed tag "Second5" is added
				// (on the first tap) and selected.
				MyApplication.ishuandeng=false;
				MyApplication.zhuyename="最新咨询";
				// Takes the id of the tapped bottom entry; refresh in this class reads this same
				// field to build its request.
				MyApplication.zhuyeid = bottoms[position].getId()
						.toString();
				// 美食美景显示的内容
				if (MyApplication.ma.getLocalActivityManager().getActivity("Second5") == null)
				MainActivity.tabHost.addTab(MainActivity.tabHost
						.newTabSpec("Second5")
						.setIndicator("")
						.setContent(
								new Intent(ctx, MeishiSecond3.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
				// Runs whether the tab was just added or already existed, so later taps only
				// switch to it.
				MainActivity.tabHost.setCurrentTabByTag("Second5");
			}
		});

		gridView = (GridView) main.findViewById(R.id.wgrid_view);
		midimg = (ImageView) main.findViewById(R.id.midimg);
		// Sentinel still "-1": show the middle grid. Otherwise hide the grid and show one image
		// 3/5 of the screen width tall, e.g. 720 * 3 / 5 = 432 px.
		if (srcMiddle.equals("-1")) {
			gridadapter imgbtadapter = new gridadapter();
			gridView.setAdapter(imgbtadapter);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Same jump rule as the slides, except the tapped grid position selects the
					// item directly.
					if (Integer.parseInt(middles[position].getJump()
							.toString()) == 0) {
						Intent intent = new Intent(MeishiSecond.this,
								HuodongPubu.class);
						intent.putExtra("fenleiid", middles[position].getId()
								.toString());
						intent.putExtra("pagenum", middles[position]
								.getTotalPage().toString());
						intent.putExtra("titleimg", src);
						startActivity(intent);
					} else {
						Intent intent = new Intent(MeishiSecond.this,
								HuodongFianlly.class);
						intent.putExtra("id", middles[position].getId()
								.toString());
						intent.putExtra("from", "fei");
						intent.putExtra("titleimg", src);
						startActivity(intent);
					}
				}
			});
		} else {
			gridView.setVisibility(View.GONE);
			midimg.setVisibility(View.VISIBLE);
			midimg.getLayoutParams().height = MyTools.getScreenWidth(this)
					* 3 / 5;
			MyApplication.imageLoader.displayImage(srcMiddle, midimg,
					MyApplication.options);
		}
		// Sets the title from src again, the same call made just before initViews in refresh.
		MainActivity.title(src);
	}

	/**
	 * Gives dot j the selected background and all others the unselected one. A j outside the array
	 * leaves every dot unselected, and an empty array does nothing.
	 */
	public void ydchange(int j) {
		for (int i = 0; i < imageViews.length; i++) {
			if (i == j) {
				imageViews[i].setBackgroundResource(R.drawable.loading_ball_d);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.loading_ball_p);
			}
		}

	}

	/**
	 * The one-argument constructor resets the static pageIndex. The two-argument one only stores
	 * listHm and leaves pageIndex as it was.
	 */
	public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>();

		public ImagePageChangeListener(int page) {
			pageIndex = page;
		}

		public ImagePageChangeListener(int page,
				ArrayList<HashMap<String, Object>> listHm) {
			this.listHm = listHm;
		}

		public void onPageScrollStateChanged(int index) {
		}

		public void onPageScrolled(int index, float arg1, int arg2) {

		}

		/**
		 * Keeps three things in step on each page change: pageIndex for the click handler,
		 * SlideImageLayout's stored index, and the dot indicators.
		 */
		public void onPageSelected(int index) {
			pageIndex = index;
			// 记录播放索引
			SlideImageLayout.setPageIndex(pageIndex);
			ydchange(index);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the plain layout and a placeholder title until refresh finishes and initViews
		// replaces both.
		setContentView(R.layout.second);
		MainActivity.title("http");
		refresh();
	}

	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			private List<Secondvo> list;

			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				// Runs on the background thread: copies zhuyeid into yetaiid, then appends the
				// same id to GET_MEISHI to form the request.
				MyApplication.yetaiid = MyApplication.zhuyeid;
				return DataProvider.getDataFromSer(ctx, DataProvider.GET_MEISHI	+ MyApplication.zhuyeid, "1", null, null, null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				// Dismissed first, so the dialog closes whether or not the response parses.
				MyTools.dismissLoadingDialog();
				// The returned list is ignored; the JSON is read from DataProvider.res. If parsing
				// fails, the trace is printed and initViews never runs, leaving the plain layout
				// from onCreate.
				if (DataProvider.res != null) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						Secondvo secondvo = mapper.readValue(DataProvider.res,
								Secondvo.class);
						bottoms = secondvo.getBottom();
						tops = secondvo.getTop();
						middles = secondvo.getMiddle();
						// A null src or srcMiddle throws here and lands in the catch too, so
						// initViews is skipped just as for bad JSON.
						src = secondvo.getSrc().toString();
						MainActivity.title(src);
						srcMiddle = secondvo.getSrcMiddle().toString();
						// Called last because it reads all five fields assigned above.
						initViews();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				super.onPostExecute(result);
			}

		}.execute("");
	}

	/**
	 * Supplies one row per bottom entry, showing its image, name and description.
	 */
	public class listadapter extends BaseAdapter {
		Context mContext = MeishiSecond.this;

		/**
		 * bottoms is assigned before this adapter is created in initViews, so it is set by the
		 * time the list asks.
		 */
		public int getCount() {
			return bottoms.length;
		}

		public Object getItem(int position) {
			return bottoms[position].toString();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// Rows are reused only when they carry a holder tag; any other view is replaced by a
			// fresh inflation.
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.second_item, null);
				viewHolder.ItemImage = (ImageView) convertView
						.findViewById(R.id.listimg);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.listtextname);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.listtextcontent);
				convertView.setTag(viewHolder);
			}
			// Rebound on every call, because a reused row still shows the content of the position
			// it last held.
			MyApplication.imageLoader.displayImage(
					bottoms[position].getSrc().toString(),
					viewHolder.ItemImage, MyApplication.options);
			viewHolder.title.setText(bottoms[position].getname().toString());
			viewHolder.content.setText(bottoms[position].getDescribe()
					.toString());
			return convertView;
		}

		private class ViewHolder {
			ImageView ItemImage;
			TextView title;
			TextView content;
		}
	}

	/**
	 * Supplies one image cell per middle item; it is only attached when srcMiddle is still "-1".
	 */
	public class gridadapter extends BaseAdapter {
		Context mContext = MeishiSecond.this;

		public int getCount() {
			return middles.length;
		}

		public Object getItem(int position) {
			return middles[position].toString();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.second_gitem, null);
				viewHolder.ItemImage = (ImageView) convertView
						.findViewById(R.id.wlcimgbt);
				// Sized once, when the cell is first inflated, e.g. 720 * 3 / 10 - 15 = 201 px;
				// reused cells keep that height.
				viewHolder.ItemImage.getLayoutParams().height = MyTools
						.getScreenWidth(mContext) * 3 / 10 - 15;
				convertView.setTag(viewHolder);
			}
			// The image is set on every call so a recycled cell shows its new position's picture.
			MyApplication.imageLoader.displayImage(
					middles[position].getSrc().toString(),
					viewHolder.ItemImage, MyApplication.options);
			return convertView;
		}

		private class ViewHolder {
			ImageView ItemImage;
		}
	}
}
