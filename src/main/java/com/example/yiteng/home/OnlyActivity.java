/*
 * Shows a page with a rotating image banner, a single middle image and a list, all built from a
 * Secondvo that refresh loads again on every resume. refresh fetches in a background task, then
 * parses the response text in DataProvider.res with Jackson. It stores the top, middle and bottom
 * arrays and calls initViews, which inflates the layout, fills the ViewPager from tops, adds one
 * dot per top item and binds the list to bottoms. While the activity is started, a single
 * scheduler thread advances the static pageIndex every four seconds and posts to the handler,
 * which moves the pager on the UI thread. Swiping updates the same pageIndex through
 * ImagePageChangeListener and recolors the dots with ydchange.
 */
package com.example.yiteng.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yiteng.MainActivity;
import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.ImageUtil;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yiteng.view.SlideImageAdapter;
import com.example.yiteng.view.SlideImageLayout;
import com.example.yitengsp.vo.Secondvo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.codehaus.jackson.map.ObjectMapper;

public class OnlyActivity extends SwipeBackActivity {
	private ArrayList<View> imagePageViews = null;
	private ViewGroup main = null;
	private ViewPager viewPager = null;
	/**
	 * Static, so it is shared by every instance of this activity and by the scheduler thread;
	 * onResume, ScrollTask, the handler's source value and the page listener all touch it.
	 */
	private static int pageIndex = 0;
	/**
	 * Fallback banner used when the server returns no top items; only its first entry is ever
	 * drawn.
	 */
	private int[] slideImages = { R.drawable.icon_default };
	private SlideImageLayout slideLayout = null;
	private ScheduledExecutorService scheduledExecutorService;

	private ViewGroup group;
	private ImageView imageView;
	private ImageView[] imageViews;
	private ListView listView;

	private Secondvo.bottom[] bottoms;
	private Secondvo.top[] tops;
	private Secondvo.middle[] middles;
	/**
	 * Stays 0 until initViews copies tops.length into it, and ScrollTask takes the modulo by it.
	 */
	int length = 0;// 轮播条数

	@Override
	public void onResume() {
		super.onResume();
		// Both are reset before the reload so the banner restarts at page 0 and ScrollTask does
		// nothing until initViews sets length again.
		pageIndex = 0;
		length = 0;
		refresh();
		// Title and buttons are changed on the activity held in MyApplication.ma, not on this one.
		MainActivity.title(MyApplication.zhuyename);
		MyApplication.ma.findViewById(R.id.btn_right)
				.setVisibility(View.INVISIBLE);
		MyApplication.ma.findViewById(R.id.btn_left)
				.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onStart() {
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// First tick after one second, then every four seconds; a new executor is made on each
		// start because onStop shuts the old one down, and a shut-down executor takes no more
		// tasks.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
				TimeUnit.SECONDS); // 每隔4秒执行一下

		super.onStart();
	}

	@Override
	protected void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * 定义ScrollTask()
	 * 
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// Runs on the scheduler thread, not the UI thread, and locks on this task: viewPager is
			// still null at a tick that comes before the load.
			synchronized (this) {
				try {
					// Wraps around: with length 3, pageIndex goes 0, 1, 2, 0. While length is
					// still 0 the modulo throws ArithmeticException, which the empty catch
					// swallows, so no message is sent.
					pageIndex = (pageIndex + 1) % length;
					// The pager may only be changed on the UI thread, so the tick just posts an
					// empty message to the handler made on that thread.
					handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 接收子线程传递过来的数据
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Reads the shared pageIndex when the message is handled, not when it was sent.
			viewPager.setCurrentItem(pageIndex);
			SlideImageLayout.setPageIndex(pageIndex);
		}
	};

	private void initViews() {
		imagePageViews = new ArrayList<View>();// 没有下载图片之前的本地默认图片

		// main is inflated fresh here and later given to setContentView, so each reload replaces
		// the whole content view set in onCreate.
		main = (ViewGroup) getLayoutInflater().inflate(R.layout.only_act, null);
		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);
		RelativeLayout rl = (RelativeLayout) main
				.findViewById(R.id.relativelayout_image_slide);
		ViewGroup.LayoutParams params = rl.getLayoutParams();
		// Integer arithmetic: a 1920 px tall screen gives 1920*3/11 = 523 px.
		params.height = MyTools.getScreenHeight(OnlyActivity.this) * 3 / 11;// 根据分辨率调整轮播图高度
		rl.setLayoutParams(params);
		// Needs tops to be non-null; refresh sets it just before calling this method.
		length = tops.length;
		slideLayout = new SlideImageLayout(this);
		if (length != 0) {
			for (int i = 0; i < length; i++) {// 下载图片
				imagePageViews.add(slideLayout.getSlideImageLayout1(i, tops[i]
						.getSrc().toString(), ctx));
				imagePageViews.get(i).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}
		} else {
			// Runs once per slideImages entry but always draws entry 0.
			for (int i = 0; i < slideImages.length; i++) {// 默认图片
				imagePageViews.add(slideLayout
						.getSlideImageLayout(slideImages[0]));
			}
		}
		setContentView(main);// 显示轮播图size
		SlideImageAdapter adapter = new SlideImageAdapter(imagePageViews);
		viewPager.setAdapter(adapter);
		// Passing pageIndex to the constructor writes it back to itself; afterwards the listener
		// keeps it in step with swipes.
		viewPager.setOnPageChangeListener(new ImagePageChangeListener(pageIndex));
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		// One dot per top item, the first shown as selected; with no tops the array is empty and
		// no dots are added, while the pager still shows the fallback image.
		imageViews = new ImageView[length];
		for (int i = 0; i < length; i++) {
			imageView = new ImageView(OnlyActivity.this);
			// 20 by 20 px dots with a 5 px left gap between them.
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
		// Looked up on the activity, which works because main became the content view a few steps
		// above.
		imageViewmiddle = (ImageView) findViewById(R.id.img);
		imageViewmiddle.setImageResource(R.drawable.icon_default2);// 加载默认图片
		// Uses the second bottom entry, so bottoms needs at least two items; the default image set
		// just before stays until this load replaces it.
		ImageUtil.setDrawable2(imageViewmiddle, bottoms[1].getSrc().toString(),
				OnlyActivity.this);// 加载中间的图片

		listView = (ListView) main.findViewById(R.id.flist);
		listadapter adapter2 = new listadapter();
		listView.setAdapter(adapter2);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * 自适应标签颜色变化类名 ydchange
	 * 
	 * @param index
	 */
	public void ydchange(int index) {
		// Marks the dot at index as selected and every other dot as not; an index past the end
		// marks none.
		for (int i = 0; i < imageViews.length; i++) {
			if (i == index) {
				imageViews[i].setBackgroundResource(R.drawable.loading_ball_d);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.loading_ball_p);
			}
		}
	}

	/**
	 * 当 ViewPager 中页面的状态发生改变时调用
	 * 
	 */
	public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>(); // 获取ViewPager上广播栏数据，中间对话框的数据

		public ImagePageChangeListener(int page) {
			// Writes the activity's static field, not a field of the listener.
			pageIndex = page;
		}

		public ImagePageChangeListener(int pageIndex,
				ArrayList<HashMap<String, Object>> list) {
			listHm = list;
		}

		/**
		 * 滑动状态改变时调用。
		 * 
		 * @param arg0
		 *            state 的取值： 0 空闲状态 1 开始滑动 2 滑动中
		 */
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * 当前页面被滑动时调用
		 * 
		 * @param arg0
		 *            当前页面，即你点击滑动的页面
		 * @param arg1
		 *            当前页面偏移的百分比
		 * @param arg2
		 *            当前页面偏移的像素位置
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * 当一个新的页面被选中时调用。
		 */
		public void onPageSelected(int index) {
			// Storing the swiped-to page lets the next timer tick continue from there instead of
			// jumping back.
			pageIndex = index;
			SlideImageLayout.setPageIndex(pageIndex);
			ydchange(index);
		}
	}

	// 图片
	ImageView imageViewmiddle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placeholder layout shown until refresh finishes and initViews sets a new content view.
		setContentView(R.layout.only_act);
	}

	/**
	 * Set when the instance is created, so it is the activity itself and is what the task and
	 * dialog use.
	 */
	public Context ctx = OnlyActivity.this;

	/**
	 * 网络请求第二大模块 方法名 refresh
	 */
	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			private List<Secondvo> list;

			@Override
			protected void onPreExecute() {
				// Opened on the UI thread before the request and dismissed first thing in
				// onPostExecute, whether or not parsing succeeds.
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				// The returned list is not read; onPostExecute takes the response from the static
				// DataProvider.res instead.
				return DataProvider.getDataFromSer(ctx,
						DataProvider.GET_FENLEI + MyApplication.zhuyeid, "1",
						null, null, null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				MyTools.dismissLoadingDialog();
				// With no response nothing is built and the placeholder layout stays.
				if (DataProvider.res != null) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						Secondvo secondvo = mapper.readValue(DataProvider.res,
								Secondvo.class);
						// All three arrays are set before initViews, which reads tops and
						// bottoms.
						bottoms = secondvo.getBottom();
						tops = secondvo.getTop();
						middles = secondvo.getMiddle();
						initViews();
					} catch (Exception e) {
						// A parse failure leaves the views unbuilt, so the placeholder layout
						// remains.
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}

	public class listadapter extends BaseAdapter {

		Context mContext = OnlyActivity.this;

		public listadapter() {
		}

		public int getCount() {

			// Row count follows bottoms, which is set before initViews binds this adapter.
			return bottoms.length;
		}

		public Object getItem(int pos) {
			return bottoms[pos].toString();
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(final int pos, View view, ViewGroup parent) {
			// 检测是否可以重复使用传进来的参数contentView。
			ViewHolder viewHolder;
			// A recycled row is reused only if it carries a holder; otherwise second_item is
			// inflated and its three views cached in the tag.
			if (view != null && view.getTag() != null) {
				viewHolder = (ViewHolder) view.getTag();
			} else {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.second_item, null);
				viewHolder.ItemImage = (ImageView) view
						.findViewById(R.id.listimg);
				viewHolder.title = (TextView) view
						.findViewById(R.id.listtextname);
				viewHolder.content = (TextView) view
						.findViewById(R.id.listtextcontent);
				view.setTag(viewHolder);
			}
			// Every bind sets the image, title and text from the row's own bottom entry, so a
			// recycled row is fully rewritten.
			ImageUtil.setDrawable2(viewHolder.ItemImage,
					bottoms[pos].getSrc().toString(), mContext);
			viewHolder.title.setText(bottoms[pos].getname().toString());
			viewHolder.content.setText(bottoms[pos].getDescribe().toString());
			return view;
		}

		private class ViewHolder {
			ImageView ItemImage;
			TextView title;
			TextView content;
		}
	}

}
