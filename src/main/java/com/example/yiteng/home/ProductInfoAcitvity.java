/*
 * Shows one product's details: onCreate inflates product_info, sets up the top bar from the
 * intent's "name" extra and calls refresh, whose background task fetches the product by the "id"
 * extra. On the UI thread the response is parsed with Jackson into ShangPingInfo, and the first
 * goodsDetail then feeds the image slider (initViews), the price list (initlist) and the
 * description text. While the activity is started, a single-thread scheduler advances the static
 * pageIndex every four seconds and posts to handler, which moves viewPager to that page. A manual
 * swipe also writes pageIndex, so the auto-scroll goes on from there, and ydchange recolors the
 * dots under the slider.
 */
package com.example.yiteng.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yiteng.view.SlideImageAdapter;
import com.example.yiteng.view.SlideImageLayout;
import com.example.yitengsp.vo.ShangPingInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.codehaus.jackson.map.ObjectMapper;

public class ProductInfoAcitvity extends SwipeBackActivity {
	/**
	 * Static, so it is shared by every instance of this activity and keeps its value after one is
	 * closed; ScrollTask, the page listener and the listener's one-argument constructor all write
	 * it.
	 */
	private static int pageIndex = 0;
	private Context ctx;
	private String id;
	private TextView miaosu;
	private TextView youshou;
	private ImageView seesafe;
	private ArrayList<View> imagePageViews = null;
	private ViewGroup main = null;
	private ViewPager viewPager = null;
	/**
	 * Fallback image, used when a slide page cannot be built from its URL or there are no image
	 * sources.
	 */
	private int[] slideImages = { R.drawable.icon_default };// 如果获得的数据小于希望的数据
															// 就将此处变量改为实际需要的数量
	private SlideImageLayout slideLayout = null;
	Intent intent = new Intent();
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * ScrollTask posts an empty message from the scheduler thread because the ViewPager must be
	 * changed on the UI thread.
	 */
	private Handler handler = new Handler() {

		// 切换到当前页
		public void handleMessage(Message msg) {

			viewPager.setCurrentItem(pageIndex);

		}
	};
	ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Appended to the request path in refresh; a missing extra gives null, which the string
		// concatenation turns into the text "null".
		id = getIntent().getStringExtra("id");
		ctx = this;
		imagePageViews = new ArrayList<View>();// 创建ArrayList对象
		// Inflated with a null parent and kept in main, so initViews can look up the slider views
		// again after the data arrives.
		main = (ViewGroup) getLayoutInflater().inflate(R.layout.product_info,
				null);
		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);
		miaosu = (TextView) main.findViewById(R.id.pcontent);

		initdaohang(main);
		setContentView(main);

		refresh();
	}

	private ScheduledExecutorService scheduledExecutorService;

	// 切换当前显示的图片
	@Override
	protected void onStart() {
		// A new executor is made on each start because onStop shuts the previous one down, and a
		// shut-down executor cannot be reused; the first tick comes after 1 s, then one every 4 s.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
				TimeUnit.SECONDS);
		super.onStart();
	}

	// 当Activity不可见的时候停止切换
	@Override
	protected void onStop() {
		// 关闭定时器
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	public void initdaohang(View v) {
		// top bar
		TextView textView = (TextView) v.findViewById(R.id.tvTitle);
		// The same tvTitle view is looked up again and hidden below, so this text does not show
		// while the bar uses topimg instead.
		textView.setText(getIntent().getStringExtra("name"));
		Button left = (Button) v.findViewById(R.id.btn_left);
		Button right = (Button) v.findViewById(R.id.btn_right);
		// INVISIBLE rather than GONE, so the right button still takes up its space and the bar
		// layout keeps its shape.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		topimg = (ImageView) v.findViewById(R.id.topimg);
		LinearLayout headbg = (LinearLayout) v.findViewById(R.id.view_topbar);
		TextView bartext = (TextView) v.findViewById(R.id.tvTitle);
		bartext.setVisibility(View.GONE);
		headbg.setBackgroundColor(Color.WHITE);

	}

	ImageView topimg;
	private ImageView imageView;
	private ImageView[] imageViews;
	private ViewGroup group;
	ShangPingInfo.goodsDetail[] goodsDetails;

	/**
	 * 初始化Views等UI
	 */
	private void initViews() {
		imagePageViews = new ArrayList<View>();// 创建ArrayList对象
		// 加载要展示的layout
		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);
		// 重设滑块的大小
		RelativeLayout rl = (RelativeLayout) main
				.findViewById(R.id.relativelayout_image_slide);
		ViewGroup.LayoutParams params = rl.getLayoutParams();
		// The slider height is three quarters of the screen width, a 4:3 box; for example, a 1080
		// px wide screen gives 810 px.
		params.height = MyTools.getScreenWidth(this)*3/4;
		rl.setLayoutParams(params);
		// 装入图像数据
		slideLayout = new SlideImageLayout(this);
		String[] src = null;
		// Only the first goodsDetail's image sources are shown.
		if (goodsDetails.length != 0)
			src = goodsDetails[0].getSrc();
		length = src.length;
		// length is a field so that ScrollTask can wrap the page index and the dot loop below
		// makes one dot per image.
		if (length != 0) {
			for (int i = 0; i < length; ++i) {
				// 通过一个函数块内部类获得view
				try {
					// If building a page from the URL throws, that slot gets the default drawable,
					// so the page count still equals src.length.
					imagePageViews.add(slideLayout.getSlideImageLayout1(i,
							src[i], ctx));
				} catch (Exception e) {
					imagePageViews.add(slideLayout
							.getSlideImageLayout(slideImages[0]));
					e.printStackTrace();
				}

			}
		} else {
			// 装入图像数据
			for (int i = 0; i < slideImages.length; ++i) {
				// 通过一个函数块内部类获得view
				imagePageViews.add(slideLayout
						.getSlideImageLayout(slideImages[0]));
			}
		}
		SlideImageAdapter adapter = new SlideImageAdapter(imagePageViews);
		viewPager.setAdapter(adapter);// 数据集配置器
		// The one-argument constructor writes the static pageIndex with its own current value;
		// after that the listener keeps it in step with swipes.
		viewPager.setOnPageChangeListener(new ImagePageChangeListener(pageIndex));// 页面变化时的监听器

		// 界面控制
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		// One dot per image, 20x20 px with a 5 px left margin; the first starts as the selected
		// (loading_ball_d) dot.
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
	}

	/**
	 * Marks only the dot at index as selected and every other dot as unselected; an index outside
	 * the array leaves all dots unselected.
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

	public void initlist() {
		// Must run after goodsDetails is set, because the adapter constructor reads
		// goodsDetails[0]; the height helper is called after setAdapter so it works on the filled
		// list.
		ListView list = (ListView) findViewById(R.id.flist);
		list.setAdapter(new listadapter());
		MyTools.setListViewHeightBasedOnChildren(list);
	}

	/**
	 * 换页时更新序号单选框
	 * 
	 * @Description: 页卡切换监听
	 * 
	 */
	public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>();

		/**
		 * 换页时更新序号单选框
		 * 
		 * @param page
		 */
		public ImagePageChangeListener(int page) {
			// Writes the activity's static pageIndex, not a field of this listener.
			pageIndex = page;
		}

		/**
		 * Keeps only listHm; its pageIndex parameter hides the static field and is not stored.
		 */
		public ImagePageChangeListener(int pageIndex,
				ArrayList<HashMap<String, Object>> listHm) {
			this.listHm = listHm;
		}

		// position :当前页面，及你点击滑动的页面
		// offset:当前页面偏移的百分比
		// offsetPixels:当前页面偏移的像素位置
		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}

		// 此方法是页面跳转完后得到调用
		public void onPageSelected(int index) {
			// The activity's static pageIndex, so the timer goes on from a page swiped to by hand.
			pageIndex = index;
			SlideImageLayout.setPageIndex(pageIndex);
			// The dot for the page now shown becomes the selected one.
			ydchange(index);
		}

		// 公用一个状态码，有三个值来进行区分:0,1,2
		// 0表示什么都没做
		// 当页面开始滑动的时候，三种状态的变化顺序为1,2,0
		// 当页面滑动结束后，三种状态的变化为0
		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	int length = 0;

	/**
	 * 换页切换任务
	 * 
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {

			// Locks on this task: viewPager is still null at a tick that comes before the load.
			synchronized (this) {

				try {
					// With 3 images the index goes 0, 1, 2, 0. Before initViews sets length it is
					// 0, so the modulo throws ArithmeticException, the empty catch takes it and no
					// message is sent.
					pageIndex = (pageIndex + 1) % length;

					// 通过Handler切换图片
					handler.obtainMessage().sendToTarget();
				} catch (Exception e) {

				}

			}
		}

	}

	public void refresh() {

		new LeAsyncTask<String, Void, List<?>>() {
			private List<ShangPingInfo> list;

			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {

				// onPostExecute does not use the returned list; it parses the raw response from
				// the static DataProvider.res instead.
				return DataProvider.getDataFromSer(
						ctx,
						DataProvider.GET_SHANGPINGINFO + id,
						"1", null, null, null);
			}

			protected void onPostExecute(List<?> result) {
				// If DataProvider.res is null, nothing is built and only the loading dialog is
				// closed.
				if (DataProvider.res != null) {
					ObjectMapper objectMapper = new ObjectMapper();
					try {
						ShangPingInfo s = objectMapper.readValue(
								DataProvider.res, ShangPingInfo.class);
						goodsDetails = s.getGoodsDetail();
						// The title image is cached in memory and on disc and decoded as RGB_565,
						// which takes two bytes per pixel.
						MyApplication.imageLoader.displayImage(
								s.getSrcTitle().toString(),
								topimg,
								new DisplayImageOptions.Builder().cacheInMemory()
										.cacheOnDisc()
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build());
						topimg.setVisibility(View.VISIBLE);
						// goodsDetails must be assigned before initViews, initlist and the
						// description line, because all three read goodsDetails[0]. Any exception
						// in this block is printed, and the dialog is still dismissed below.
						initViews();
						initlist();
						miaosu.setText(goodsDetails[0].getDescribe().toString());
					} catch (Exception e) {

						e.printStackTrace();
					}

				}

				MyTools.dismissLoadingDialog();

				super.onPostExecute(result);
			}
		}.execute("");
	}
	public class listadapter extends BaseAdapter {

		String [] name;
		String [] price;
		String[] units;
		Context mContext =ProductInfoAcitvity.this;
		public listadapter() {
			// The row count comes from name, and getView reads price and units at the same
			// position, so those arrays must be at least as long as name.
			this.name = goodsDetails[0].getName();
			this.price = goodsDetails[0].getPrice();
			this.units = goodsDetails[0].getUnits();
		}
		@Override
		public int getCount() {
			return name.length;
		}

		@Override
		public Object getItem(int position) {
			return name[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// convertView为null的时候初始化convertView。
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.product_item, null);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				viewHolder.money = (TextView) convertView.findViewById(R.id.money);
				viewHolder.danwei = (TextView) convertView.findViewById(R.id.danwei);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.money.setText(price[position]);
			viewHolder.content.setText( name[position]);
			viewHolder.danwei.setText(units[position]);
			return convertView;
		}

		private class ViewHolder {
			TextView content;
			TextView money;
			TextView danwei;
		}
	}

}
