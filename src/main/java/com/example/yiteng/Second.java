/*
 * Shows a category screen built from one server response: a top banner slider with indicator dots,
 * a middle grid or a single middle image, and a bottom list. onCreate shows the layout and calls
 * refresh, whose background task fetches data for MyApplication.zhuyeid. onPostExecute parses
 * DataProvider.res with Jackson into Secondvo, stores its arrays and image sources in fields, then
 * calls initViews to build every view from them. Taps on banners, grid cells and list rows start
 * HuodongPubu or HuodongFianlly with ids taken from the parsed arrays. The static pageIndex, kept
 * current by the pager listener, tells the banner click handler which top entry is showing.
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

public class Second extends SwipeBackActivity {

	private ArrayList<View> imagePageViews = null;// 区域图片数组
	private ViewGroup main = null; // 主视图
	private ViewPager viewPager = null;// ViewPager
	/**
	 * Static, so every Second instance shares it; each new pager sets it back to its first page.
	 */
	private static int pageIndex = 0;
	/**
	 * Fallback pages used only when the response has no top entries; initViews adds one page per
	 * element, and there is one element here.
	 */
	private int[] slideImages = { R.drawable.icon_default };// 区域图片
	private SlideImageLayout slideLayout = null;
	private ViewGroup group = null;// 图片切换小点视图
	private ImageView imageView = null;// 小点图片
	private ImageView[] imageViews = null;// 数组
	/**
	 * These three arrays stay null until refresh parses the response, so initViews and both
	 * adapters must not run before that.
	 */
	private Secondvo.top[] tops;
	private Secondvo.bottom[] bottoms;
	private Secondvo.middle[] middles;
	/**
	 * Number of top entries; it sets both the banner page count and the dot count, so with zero
	 * tops the fallback page gets no dots.
	 */
	int length = 0;

	/**
	 * Builds the whole screen from the parsed fields: it inflates a fresh layout into main and
	 * fills the pager, dots, list and middle area. Only onPostExecute calls it, after all five
	 * response fields are set; a null tops array throws at tops.length.
	 */
	private void initViews() {

		/**
		 * 区域图片
		 */
		imagePageViews = new ArrayList<View>();
		main = (ViewGroup) getLayoutInflater().inflate(R.layout.second, null);
		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);
		RelativeLayout rl = (RelativeLayout) main.findViewById(R.id.relativelayout_image_slide);
		android.view.ViewGroup.LayoutParams params = rl.getLayoutParams();
		// The banner area is half the screen width tall, e.g. 1080 px wide gives 540; integer math
		// rounds down, so 1081 also gives 540.
		params.height = MyTools.getScreenWidth(this) * 1 / 2;
		rl.setLayoutParams(params);
		length = tops.length;
		slideLayout = new SlideImageLayout(this);
		if (length != 0) {

			for (int i = 0; i < length; i++) {
				// Each page takes its image from the matching top entry's src; a null src throws
				// here.
				imagePageViews.add(slideLayout.getSlideImageLayout1(i, tops[i].getSrc().toString(), ctx));
				imagePageViews.get(i).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Reads the shared pageIndex rather than the loop's i, so the page the
						// pager last reported as selected decides the target. Any jump value other
						// than 0 goes to the single item screen, and a non-numeric one throws
						// NumberFormatException.
						if (Integer.parseInt(tops[pageIndex].getJump().toString()) == 0) { // 1为单商品,0为多商品

							Intent intent = new Intent(Second.this, HuodongPubu.class);// 读取多条数据并以瀑布流形式排列
							intent.putExtra("fenleiid", tops[pageIndex].getId().toString());
							intent.putExtra("pagenum", tops[pageIndex].getTotalPage().toString());
							// titleimg carries the same src value that is passed to
							// MainActivity.title.
							intent.putExtra("titleimg", src);
							startActivity(intent);
						} else {
							Intent intent = new Intent(Second.this, HuodongFianlly.class);// 读取单条数据
							intent.putExtra("id", tops[pageIndex].getId().toString());
							intent.putExtra("from", "fei");
							intent.putExtra("titleimg", src);
							startActivity(intent);
						}

					}
				});

			}
		} else {
			// slideImages holds one drawable, so this adds a single default page; no dots are
			// built for it because length is 0.
			for (int i = 0; i < slideImages.length; i++) {
				imagePageViews.add(slideLayout.getSlideImageLayout(slideImages[0]));

			}
		}

		// Swaps the loading layout for the newly inflated main, so the views set up before and
		// after this line are the ones on screen.
		setContentView(main);

		SlideImageAdapter adapter = new SlideImageAdapter(imagePageViews);
		viewPager.setAdapter(adapter);
		// This constructor resets the static pageIndex to 0 to match the pager's first page, so a
		// value left by an earlier Second does not steer banner clicks.
		viewPager.setOnPageChangeListener(new ImagePageChangeListener(0));

		// group是R.layout.second中的负责包裹小圆点的LinearLayout.
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		// One dot per top entry, which matches the page count whenever tops is non-empty.
		imageViews = new ImageView[length];

		for (int i = 0; i < length; i++) {
			imageView = new ImageView(this);
			// Sizes are in pixels: each dot is 20 by 20, with a 5 pixel gap on its left.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);

			lp.setMargins(5, 0, 0, 0);
			imageView.setLayoutParams(lp);
			imageView.setPadding(25, 0, 25, 25);
			imageViews[i] = imageView;
			// The first dot starts highlighted because the pager opens on page 0; ydchange moves
			// the highlight after that.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.loading_ball_d);// 给一个默认图片
			} else {
				imageViews[i].setBackgroundResource(R.drawable.loading_ball_p);
			}
			group.addView(imageViews[i]);
		}
		listView = (ListView) main.findViewById(R.id.flist);
		listadapter adapter2 = new listadapter();
		listView.setAdapter(adapter2);
		MyTools.setListViewHeightBasedOnChildren(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Row navigation depends on the current home page name. For any name other than
				// these, tapping a row does nothing.
				if (MyApplication.zhuyename.equals("最新资讯") || MyApplication.zhuyename.equals("最新咨询") || MyApplication.zhuyename.equals("新品上市")) {
					Intent intent = new Intent(Second.this, HuodongPubu.class);// 读取多条数据并以瀑布流形式排列
					// position indexes bottoms directly, which matches listadapter showing bottoms
					// in array order.
					intent.putExtra("fenleiid", bottoms[position].getId().toString());
					intent.putExtra("pagenum", bottoms[position].getTotalPage().toString());
					startActivity(intent);
				} else if (MyApplication.zhuyename.equals("改装新登场") || MyApplication.zhuyename.equals("名品介绍")) {
					Intent intent = new Intent(Second.this, HuodongFianlly.class);// 读取单条数据
					intent.putExtra("id", bottoms[position].getId().toString());
					intent.putExtra("from", "fei");
					startActivity(intent);
				}

			}
		});

		gridView = (GridView) main.findViewById(R.id.wgrid_view);

		midimg = (ImageView) main.findViewById(R.id.midimg);
		// The default "-1" means the response has no single middle image, so the grid of middles
		// is shown. Any other value is loaded as the one middle image, and the grid is hidden.
		if (srcMiddle.equals("-1")) {
			gridadapter imgbtadapter = new gridadapter();
			gridView.setAdapter(imgbtadapter);
			// A transparent selector removes the highlight normally drawn behind a tapped cell.
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Same jump rule as the banners, but indexed by the tapped cell's position and
					// sent without a titleimg extra.
					if (Integer.parseInt(middles[position].getJump().toString()) == 0) { // 1为单商品,0为多商品

						Intent intent = new Intent(Second.this, HuodongPubu.class);// 读取多条数据并以瀑布流形式排列
						intent.putExtra("fenleiid", middles[position].getId().toString());
						intent.putExtra("pagenum", middles[position].getTotalPage().toString());
						startActivity(intent);
					} else {
						Intent intent = new Intent(Second.this, HuodongFianlly.class);// 读取单条数据
						intent.putExtra("id", middles[position].getId().toString());
						intent.putExtra("from", "fei");
						startActivity(intent);
					}
				}
			});
		} else {
			gridView.setVisibility(View.GONE);
			midimg.setVisibility(View.VISIBLE);
			// The middle image is three fifths of the screen width tall, e.g. 648 for a screen
			// 1080 wide.
			midimg.getLayoutParams().height = MyTools.getScreenWidth(this) * 3 / 5;
			MyApplication.imageLoader.displayImage(srcMiddle, midimg, MyApplication.options);
		}
		MainActivity.title(src);

	}

	private GridView gridView;
	private ListView listView;
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Context handed to the loading dialog, the data request and the slide layout; it is this
	 * activity.
	 */
	public Context ctx = this;

	protected void onStart() {

		super.onStart();

	}

	protected void onStop() {

		super.onStop();
	}

	/**
	 * Highlights the dot at index and clears the rest. With no tops the array is empty and nothing
	 * changes; an index past the end leaves every dot cleared.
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
	 * Keeps the static pageIndex, SlideImageLayout's copy of it and the dot highlight in step with
	 * the pager's selected page.
	 */
	public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>();

		public ImagePageChangeListener(int page) {
			pageIndex = page;
		}

		/**
		 * Only stores the list; unlike the one-argument constructor, it leaves pageIndex
		 * untouched.
		 */
		public ImagePageChangeListener(int page, ArrayList<HashMap<String, Object>> hmList) {

			this.listHm = hmList;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// Written first because the banner click handler and SlideImageLayout both read this
			// value.
			pageIndex = index;

			SlideImageLayout.setPageIndex(pageIndex);
			ydchange(index);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// This layout is shown only while loading. initViews later inflates a fresh copy into
		// main and replaces it, so later lookups go through main.
		setContentView(R.layout.second);
		MainActivity.title("http");
		// Starts the load; the screen stays on the loading layout until the response is parsed.
		refresh();
	}

	private ScheduledExecutorService scheduledExecutorService;

	private ImageView midimg;

	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {

			private List<Secondvo> list;

			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... arg0) {

				// Appends MyApplication.zhuyeid to GET_FENLEI. The returned list is not used,
				// because onPostExecute reads the body from DataProvider.res.
				return DataProvider.getDataFromSer(ctx, DataProvider.GET_FENLEI + MyApplication.zhuyeid, "1", null, null, null);

			}

			@Override
			protected void onPostExecute(List<?> result) {

				MyTools.dismissLoadingDialog();
				// If no body arrived, nothing is built and the loading layout stays.
				if (DataProvider.res != null) {
					ObjectMapper mapper = new ObjectMapper();
					try {

						// Parse errors, a null src or srcMiddle, and exceptions thrown inside
						// initViews all reach the catch below, where they are only printed.
						Secondvo secondvo = mapper.readValue(DataProvider.res, Secondvo.class);
						bottoms = secondvo.getBottom();
						tops = secondvo.getTop();
						middles = secondvo.getMiddle();
						src = secondvo.getSrc().toString();
						MainActivity.title(src);
						srcMiddle = secondvo.getSrcMiddle().toString();
						// initViews reads tops, bottoms, middles, src and srcMiddle, so it must
						// run only after all five are assigned.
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
	 * Both start at "-1" and are overwritten by the response; a srcMiddle of "-1" selects the grid
	 * in initViews.
	 */
	private String src = "-1";
	private String srcMiddle = "-1";

	/**
	 * Feeds the middles array to the grid; it is set only when srcMiddle is "-1".
	 */
	public class gridadapter extends BaseAdapter {
		Context mContext = Second.this;

		@Override
		public int getCount() {
			return middles.length;
		}

		@Override
		public Object getItem(int position) {
			return middles[position].toString();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Reuses a view only if it carries a holder tag; otherwise it inflates and tags a new
			// one.
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.second_gitem, null);
				viewHolder.ItemImage = (ImageView) convertView.findViewById(R.id.wlcimgbt);
				ViewGroup.LayoutParams lp = viewHolder.ItemImage.getLayoutParams();
				// A cell's image height is three tenths of the screen width minus 15, e.g. 1080
				// gives 324 - 15 = 309.
				lp.height = MyTools.getScreenWidth(mContext) * 3 / 10 - 15;
				convertView.setTag(viewHolder);
			}
			// Loaded on every bind, recycled cells included, so a reused view gets this cell's
			// picture instead of the previous one's.
			MyApplication.imageLoader.displayImage(middles[position].getSrc().toString(), viewHolder.ItemImage, MyApplication.options);
			return convertView;
		}

		private class ViewHolder {
			ImageView ItemImage;
		}
	}

	/**
	 * Feeds bottoms to the list, one row per entry with its image, name and description.
	 */
	public class listadapter extends BaseAdapter {
		Context mContext = Second.this;

		@Override
		public int getCount() {
			return bottoms.length;
		}

		@Override
		public Object getItem(int position) {
			return bottoms[position].toString();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.second_item, null);
				viewHolder.ItemImage = (ImageView) convertView.findViewById(R.id.listimg);
				viewHolder.title = (TextView) convertView.findViewById(R.id.listtextname);
				viewHolder.content = (TextView) convertView.findViewById(R.id.listtextcontent);
				convertView.setTag(viewHolder);
			}
			// Every field is set on each bind, so a recycled row shows this entry; a null src,
			// name or description throws.
			MyApplication.imageLoader.displayImage(bottoms[position].getSrc().toString(), viewHolder.ItemImage, MyApplication.options);
			viewHolder.title.setText(bottoms[position].getname().toString());
			viewHolder.content.setText(bottoms[position].getDescribe().toString());
			return convertView;
		}

		private class ViewHolder {
			ImageView ItemImage;
			TextView title;
			// 介绍文字
			TextView content;
		}
	}

	/**
	 * Changes the buttons of the activity held in MyApplication.ma, not this activity's own
	 * layout: the right one is hidden but keeps its space, and the left one is shown.
	 */
	public void onResume() {
		super.onResume();
		MyApplication.ma.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		MyApplication.ma.findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
	}
}
