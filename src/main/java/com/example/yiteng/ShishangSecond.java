/*
 * Fetches a category page's JSON from the server off the main thread, parses it into top, middle
 * and bottom item arrays plus two image sources, and builds the whole screen from them in
 * initViews. The top items fill a swipeable image pager with a row of dot indicators. The middle
 * items fill a grid unless a middle image source is present, and the bottom items fill a list.
 * onCreate shows a placeholder layout and calls refresh, whose completion callback assigns the
 * shared fields before initViews runs; the adapters and click handlers read those same fields
 * later. Taps open either a product list or a single product screen depending on each item's jump
 * value, always passing the page's title image source along.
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
import com.example.yiteng.home.ProductActivity;
import com.example.yiteng.home.ProductInfoAcitvity;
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

public class ShishangSecond extends SwipeBackActivity {
	private ArrayList<View> imagePageViews = null;
	private ViewGroup main = null;
	private ViewPager viewPager = null;
	/**
	 * Static, shared by every instance; each new pager sets it back to its first page. Click
	 * handlers read it instead of the loop index, so a tap opens the slide currently shown.
	 */
	private static int pageIndex = 0;
	private ImageView[] imageViews;
	private ViewGroup group;
	private ImageView imageView;
	private Secondvo.bottom[] bottoms;
	private Secondvo.top[] tops;
	private Secondvo.middle[] middles;
	/**
	 * Fallback slides, used only when the response has no top items.
	 */
	private int[] slideImages = { R.drawable.icon_default};
	private ListView listView;
	private GridView gridView;
	private SlideImageLayout slideLayout = null;
	/**
	 * Number of top items; sizes the dot indicator array, so zero top items means no dots are
	 * created.
	 */
	int length = 0;
	private String src = "-1";
	/**
	 * Stays at the sentinel "-1" unless parsing supplies a value; initViews compares against "-1"
	 * to choose between the grid and a single middle image.
	 */
	private String srcMiddle = "-1";
	private ImageView midimg;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	private ScheduledExecutorService scheduledExecutorService;
	public Context ctx = this;

	@Override
	public void onResume() {
		super.onResume();
		// Each time this screen comes forward it hides the right button and shows the left button
		// of the activity held in MyApplication.ma.
		MyApplication.ma.findViewById(R.id.btn_right)
				.setVisibility(View.INVISIBLE);
		MyApplication.ma.findViewById(R.id.btn_left)
				.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Builds the real content from the parsed arrays and replaces the placeholder layout via
	 * setContentView(main), so every view lookup here goes through main.
	 */
	private void initViews() {
		imagePageViews = new ArrayList<View>();
		main = (ViewGroup) getLayoutInflater().inflate(R.layout.second, null);
		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);
		RelativeLayout rl = (RelativeLayout) main.findViewById(R.id.relativelayout_image_slide);
		ViewGroup.LayoutParams params = rl.getLayoutParams();
		// The slide area's height is half the screen width, e.g. a 720 px wide screen gives a 360
		// px tall pager.
		params.height = MyTools.getScreenWidth(this) * 1 / 2;
		rl.setLayoutParams(params);
		length = tops.length;
		slideLayout = new SlideImageLayout(this);
		if(length!=0){
			for (int i = 0; i < length; i++) {
				// The listener indexes tops by pageIndex rather than i; this works because only
				// the visible slide can be tapped.
				imagePageViews.add(slideLayout.getSlideImageLayout1(i,tops[i].getSrc().toString(),ctx));
				imagePageViews.get(i).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A jump value of 0 opens the product list with the category id
								// and page count; any other number opens the single product screen
								// by id. A non-numeric jump throws NumberFormatException.
								if (Integer.parseInt(tops[pageIndex].getJump().toString()) == 0) {
									Intent it = new Intent(ShishangSecond.this,
											ProductActivity.class);
									it.putExtra("fenleiid", tops[pageIndex]
											.getId().toString());
									it.putExtra("pagenum",tops[pageIndex].getTotalPage().toString());
									it.putExtra("titleimg", src);
									startActivity(it);
								} else {
									Intent it = new Intent(ShishangSecond.this,
											ProductInfoAcitvity.class);
									it.putExtra("id", tops[pageIndex].getId()
											.toString());
									it.putExtra("titleimg", src);
									startActivity(it);
								}
							}
						});
			}
		}else{
			// Runs once per fallback drawable but always uses the first one.
			for (int i = 0; i < slideImages.length; i++) {
				imagePageViews.add(slideLayout.getSlideImageLayout(slideImages[0]));
			}
		}
		setContentView(main);
		SlideImageAdapter adapter = new SlideImageAdapter(imagePageViews);
		// 绑定适配器
		viewPager.setAdapter(adapter);
		// 绑定监听器
		viewPager.setOnPageChangeListener(new ImagePageChangeListener(0));
		group = (ViewGroup) main.findViewById(R.id.viewGroup);

		// One dot per top item; the first starts as loading_ball_d and the rest as loading_ball_p,
		// matching page 0.
		imageViews = new ImageView[length];
		for (int i = 0; i < length; i++) {
			imageView = new ImageView(ShishangSecond.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(5, 0, 0, 0);
			imageView.setLayoutParams(lp);
			imageView.setPadding(25, 0, 25, 25);

			imageViews[i] = imageView;

			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.loading_ball_d);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.loading_ball_p);
			}
			group.addView(imageViews[i]);
		}
		listView = (ListView) main.findViewById(R.id.flist);
		listadapter adapter2 = new listadapter();
		listView.setAdapter(adapter2);
		// 设置ListView的高度
		MyTools.setListViewHeightBasedOnChildren(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it = new Intent(ShishangSecond.this,
						ProductActivity.class);
				// position maps one-to-one onto bottoms because listadapter
				// counts bottoms.length.
				it.putExtra("fenleiid", bottoms[position].getId().toString());
				it.putExtra("pagenum", bottoms[position].getTotalPage()
						.toString());
				it.putExtra("titleimg", src);
				startActivity(it);

			}

		});
		gridView = (GridView) main.findViewById(R.id.wgrid_view);
		midimg = (ImageView) main.findViewById(R.id.midimg);
		// If the response carried no middle image source, the middle items show as a tappable
		// grid. Otherwise the grid is hidden and one image takes its place, 3/5 of the screen
		// width tall (432 px at 720 px wide).
		if (srcMiddle.equals("-1")) {
			gridadapter imgbtadapter = new gridadapter();
			gridView.setAdapter(imgbtadapter);
			// A transparent selector removes the default highlight behind tapped grid cells.
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Same jump rule as the slides: 0 opens the product list, any other number
					// opens the single product screen.
					if (Integer.parseInt(middles[position].getJump().toString()) == 0) {
						Intent it = new Intent(ShishangSecond.this,
								ProductActivity.class);
						it.putExtra("fenleiid", middles[position].getId()
								.toString());
						it.putExtra("pagenum", middles[position].getTotalPage()
								.toString());
						it.putExtra("titleimg", src);
						startActivity(it);
					} else {
						Intent it = new Intent(ShishangSecond.this,
								ProductInfoAcitvity.class);
						it.putExtra("id", middles[position].getId().toString());
						it.putExtra("titleimg", src);
						startActivity(it);
					}
				}
			});
		} else {
			gridView.setVisibility(View.GONE);
			midimg.setVisibility(View.VISIBLE);
			midimg.getLayoutParams().height = MyTools.getScreenWidth(this)*3/5;
			MyApplication.imageLoader.displayImage(srcMiddle, midimg,
					MyApplication.options);
		}
		// Sets the header from the parsed title image source once the screen is built.
		MainActivity.title(src);
	}

	/**
	 * Keeps the static pageIndex, SlideImageLayout's page index and the dot indicators in step
	 * with the visible slide.
	 */
	public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>();

		public ImagePageChangeListener(int page) {
			pageIndex = page;
		}

		public ImagePageChangeListener(int pageIndex,
				ArrayList<HashMap<String, Object>> list) {
			listHm = list;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			pageIndex = index;
			SlideImageLayout.setPageIndex(pageIndex);
			ydchange(index);
		}
	}

	/**
	 * Marks the dot at index as loading_ball_d and every other dot as loading_ball_p. With no
	 * dots, as in the fallback pager, the loop does nothing.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 每个页面应有表头
		setContentView(R.layout.second);
		// The header is set from the literal "http" until onPostExecute supplies the parsed
		// source.
		MainActivity.title("http");
		refresh();
	}

	/**
	 * Runs the fetch on a background thread and shows a loading dialog from before the request
	 * until the result arrives. Each call creates and executes a new task.
	 */
	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			private List<Secondvo> list;
			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			// The URL is GET_SSFENLEI followed by MyApplication.zhuyeid, so the endpoint chosen in
			// UserMoshi decides which server path is queried.
			@Override
			protected List<?> doInBackground(String... params) {
				// 获取分类数据
				return DataProvider.getDataFromSer(
						ctx,
						DataProvider.GET_SSFENLEI + MyApplication.zhuyeid,
						"1", null, null,null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				MyTools.dismissLoadingDialog();
				// Parses the static response text rather than result. Any exception, including a
				// null src or srcMiddle, skips initViews and leaves the placeholder layout.
				if (DataProvider.res != null) {
					ObjectMapper mapper = new ObjectMapper();
					Secondvo secondvo;
					try {
						secondvo = mapper.readValue(DataProvider.res,
								Secondvo.class);
						bottoms = secondvo.getBottom();
						tops = secondvo.getTop();
						middles = secondvo.getMiddle();
						src = secondvo.getSrc().toString();
						MainActivity.title(src);
						srcMiddle = secondvo.getSrcMiddle().toString();
						// Must run after all four fields are assigned, since initViews and both
						// adapters read them.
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
	 * Feeds the middle items to the grid. Each cell's image is 3/10 of the screen width minus 15
	 * tall, e.g. 216 - 15 = 201 px at 720 px wide.
	 */
	public class gridadapter extends BaseAdapter {
		Context mContext = ShishangSecond.this;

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
			// A recycled view without a ViewHolder tag is inflated again, so the cast in the else
			// branch only sees views this adapter built.
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.second_gitem, null);
				viewHolder.ItemImage = (ImageView) convertView
						.findViewById(R.id.wlcimgbt);
				viewHolder.ItemImage.getLayoutParams().height = MyTools.getScreenWidth(mContext) * 3 / 10 - 15;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MyApplication.imageLoader.displayImage(middles[position].getSrc()
					.toString(), viewHolder.ItemImage, MyApplication.options);

			return convertView;
		}

		private class ViewHolder {
			ImageView ItemImage;
		}
	}

	/**
	 * Feeds the bottom items to the list as rows of image, name and description. getCount reads
	 * bottoms.length, so the adapter must only be bound after parsing has set bottoms.
	 */
	public class listadapter extends BaseAdapter {
		Context mContext = ShishangSecond.this;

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
			if (convertView == null || convertView.getTag() == null) {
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
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MyApplication.imageLoader.displayImage(bottoms[position].getSrc()
					.toString(), viewHolder.ItemImage, MyApplication.options);
			viewHolder.title
					.setText(bottoms[position].getname().toString());
			viewHolder.content.setText(bottoms[position].getDescribe()
					.toString());
			return convertView;
		}

		private class ViewHolder {
			ImageView ItemImage;
			TextView title, content;
		}
	}
}
