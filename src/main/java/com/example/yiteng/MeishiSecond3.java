/*
 * Loads one page of the food channel and builds it only after the data arrives. onCreate shows the
 * placeholder layout and calls refresh, whose background task fetches the page; onPostExecute
 * parses it into tops, middles, bottoms, src and srcMiddle, then calls initViews. initViews
 * inflates a fresh layout, wires the banner, its dots, the list and the grid or single image to
 * those arrays, and then replaces the content view with it. Every click goes through open, which
 * picks the target screen from a jump value.
 */
package com.example.yiteng;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Next level of the food channel (tab "Second5"): the page of MyApplication.zhuyeid, requested
 * from GET_MEISHI3, with a banner of top, a grid of middle (or one middle image) and a list of
 * bottom, laid out like MeishiSecond. Banner and grid entries open the waterfall (jump 0) or the
 * detail page; list rows open the waterfall of their id.
 */
public class MeishiSecond3 extends SwipeBackActivity {
	private Secondvo.top[] tops;
	private Secondvo.middle[] middles;
	private Secondvo.bottom[] bottoms;
	/**
	 * Replaced by the page's src once parsed; open passes it on as the title image, and initViews
	 * passes it to MainActivity.title.
	 */
	private String src = "-1";
	/**
	 * Stays "-1" unless the page gives a middle image, in which case initViews shows that image
	 * instead of the grid.
	 */
	private String srcMiddle = "-1";
	private ImageView[] imageViews;
	// 当前显示的轮播页，每个实例从0开始
	private int pageIndex = 0;
	/**
	 * Kept so the anonymous listeners, the task and the adapters can reach the activity as a
	 * Context.
	 */
	public Context ctx = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second);
		MainActivity.title("http");
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title buttons belong to the shared tab container, so each visit sets them again,
		// hiding the right one and showing the left one.
		MyApplication.ma.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		MyApplication.ma.findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
	}

	private void initViews() {
		ViewGroup main = (ViewGroup) getLayoutInflater().inflate(R.layout.second, null);
		ViewPager viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);
		// 轮播区高度为屏幕宽度的一半
		main.findViewById(R.id.relativelayout_image_slide).getLayoutParams().height = MyTools
				.getScreenWidth(this) / 2;

		ArrayList<View> imagePageViews = new ArrayList<View>();
		SlideImageLayout slideLayout = new SlideImageLayout(this);
		for (int i = 0; i < tops.length; i++) {
			imagePageViews.add(slideLayout.getSlideImageLayout1(i, tops[i].getSrc().toString(), ctx));
			imagePageViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every banner page reads pageIndex rather than its own i, so a click opens
					// the top currently shown, which onPageSelected keeps up to date.
					open(tops[pageIndex].getJump(), tops[pageIndex].getId(),
							tops[pageIndex].getTotalPage());
				}
			});
		}
		// 没有轮播数据时显示默认图片
		if (tops.length == 0)
			imagePageViews.add(slideLayout.getSlideImageLayout(R.drawable.icon_default));
		// Swaps the placeholder layout set in onCreate for the built one; the views found above
		// belong to it.
		setContentView(main);
		viewPager.setAdapter(new SlideImageAdapter(imagePageViews));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				pageIndex = index;
				SlideImageLayout.setPageIndex(index);
				// imageViews holds one dot per top; when tops is empty only the default page
				// exists and this loop does nothing.
				for (int i = 0; i < imageViews.length; i++)
					imageViews[i].setBackgroundResource(i == index ? R.drawable.loading_ball_d
							: R.drawable.loading_ball_p);
			}
		});

		ViewGroup group = (ViewGroup) main.findViewById(R.id.viewGroup);
		imageViews = new ImageView[tops.length];
		for (int i = 0; i < tops.length; i++) {
			imageViews[i] = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(5, 0, 0, 0);
			imageViews[i].setLayoutParams(lp);
			imageViews[i].setPadding(25, 0, 25, 25);
			imageViews[i].setBackgroundResource(i == 0 ? R.drawable.loading_ball_d
					: R.drawable.loading_ball_p);
			group.addView(imageViews[i]);
		}

		ListView listView = (ListView) main.findViewById(R.id.flist);
		listView.setAdapter(new listadapter());
		MyTools.setListViewHeightBasedOnChildren(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List rows always open the waterfall, passing 0 as the jump.
				open(0, bottoms[position].getId(), bottoms[position].getTotalPage());
			}
		});

		GridView gridView = (GridView) main.findViewById(R.id.wgrid_view);
		ImageView midimg = (ImageView) main.findViewById(R.id.midimg);
		// "-1"：显示中间的按钮表格；否则显示一张中间图片
		if (srcMiddle.equals("-1")) {
			gridView.setAdapter(new gridadapter());
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					open(middles[position].getJump(), middles[position].getId(),
							middles[position].getTotalPage());
				}
			});
		} else {
			gridView.setVisibility(View.GONE);
			midimg.setVisibility(View.VISIBLE);
			// The single middle image is 3/5 of the screen width tall, e.g. 648 px on a 1080 px
			// screen.
			midimg.getLayoutParams().height = MyTools.getScreenWidth(this) * 3 / 5;
			MyApplication.imageLoader.displayImage(srcMiddle, midimg, MyApplication.options);
		}
		MainActivity.title(src);
	}

	/**
	 * jump 0 (多条) opens the waterfall of the id with its page count, any other number the detail
	 * page of the id.
	 */
	private void open(Object jump, Object id, Object totalPage) {
		Intent intent;
		// jump must be a whole number in text form; anything else makes parseInt throw.
		if (Integer.parseInt(jump.toString()) == 0) {
			intent = new Intent(this, HuodongPubu.class);
			intent.putExtra("fenleiid", id.toString());
			intent.putExtra("pagenum", totalPage.toString());
		} else {
			intent = new Intent(this, HuodongFianlly.class);
			intent.putExtra("id", id.toString());
			intent.putExtra("from", "fei");
		}
		intent.putExtra("titleimg", src);
		startActivity(intent);
	}

	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				// Runs off the UI thread; the page id is appended to the GET_MEISHI3 address.
				return DataProvider.getDataFromSer(ctx, DataProvider.GET_MEISHI3 + MyApplication.zhuyeid,
						"1", null, null, null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				MyTools.dismissLoadingDialog();
				// The page is read from DataProvider.res rather than from result. When it is null,
				// or when parsing or any getter throws, nothing is built and the placeholder
				// stays.
				if (DataProvider.res != null) {
					try {
						Secondvo secondvo = new ObjectMapper().readValue(DataProvider.res, Secondvo.class);
						tops = secondvo.getTop();
						middles = secondvo.getMiddle();
						bottoms = secondvo.getBottom();
						src = secondvo.getSrc().toString();
						srcMiddle = secondvo.getSrcMiddle().toString();
						// Must come after the fields are set, since initViews and its adapters
						// read them.
						initViews();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}

	public class listadapter extends BaseAdapter {
		public int getCount() {
			return bottoms.length;
		}

		public Object getItem(int position) {
			return bottoms[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: only a new row is inflated, but the image and texts are set on
			// every call.
			if (convertView == null)
				convertView = LayoutInflater.from(ctx).inflate(R.layout.second_item, null);
			MyApplication.imageLoader.displayImage(bottoms[position].getSrc().toString(),
					(ImageView) convertView.findViewById(R.id.listimg), MyApplication.options);
			((TextView) convertView.findViewById(R.id.listtextname)).setText(bottoms[position]
					.getname().toString());
			((TextView) convertView.findViewById(R.id.listtextcontent)).setText(bottoms[position]
					.getDescribe().toString());
			return convertView;
		}
	}

	public class gridadapter extends BaseAdapter {
		public int getCount() {
			return middles.length;
		}

		public Object getItem(int position) {
			return middles[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.second_gitem, null);
				// Set only when a cell is inflated, since a recycled cell keeps it: 3/10 of the
				// screen width less 15, e.g. 309 px at 1080.
				convertView.findViewById(R.id.wlcimgbt).getLayoutParams().height = MyTools
						.getScreenWidth(ctx) * 3 / 10 - 15;
			}
			MyApplication.imageLoader.displayImage(middles[position].getSrc().toString(),
					(ImageView) convertView.findViewById(R.id.wlcimgbt), MyApplication.options);
			return convertView;
		}
	}
}
