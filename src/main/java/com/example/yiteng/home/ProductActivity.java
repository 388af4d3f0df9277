/*
 * Shows a paged grid of goods for the category id passed in the intent, with a title image above
 * and pull-to-refresh at both ends. refresh fetches one page for currentPage in a background task,
 * parses DataProvider.res with Jackson, appends each good as a map to imgbtList and posts a
 * message. The handler sets up the image loader and grid adapter on page 1 and only notifies the
 * adapter for later pages. Pulling the footer loads the next page while currentPage is within
 * pagenum; pulling the header clears the list and starts from page 1. Every touch also goes
 * through a gesture detector that slides the bottom bar out or in on a long enough vertical drag.
 */
package com.example.yiteng.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yiteng.R;
import com.example.yiteng.base.BttomClick;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yiteng.view.PullToRefreshView;
import com.example.yitengsp.vo.ShangPingPu;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.codehaus.jackson.map.ObjectMapper;

public class ProductActivity extends SwipeBackActivity
		implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private GridView gridview;
	ImageView titleimg;
	LinearLayout mypic;
	/**
	 * Total page count, parsed from the "pagenum" intent extra; parseInt throws if it is missing
	 * or not a number.
	 */
	private int pagenum;
	/**
	 * Store behind the grid: refresh appends to it and header refresh clears it; each map holds
	 * name, danwei, money, src and id.
	 */
	ArrayList<HashMap<String, Object>> imgbtList = new ArrayList<HashMap<String, Object>>();
	private int flaggingWidth;
	private GestureDetector gestureDetector;
	private String shangPingPuid;
	/**
	 * 1-based page sent as pageNumber in the request.
	 */
	private int currentPage = 1;
	PullToRefreshView mPullToRefreshView;
	DisplayImageOptions options;
	private Context ctx;
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Reads the currentPage field when handled; the message's what value is not used.
			if (currentPage == 1) {
				imgld();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	};
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	ImageAdapter adapter = new ImageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product);
		gridview = (GridView) findViewById(R.id.pGridView);
		pagenum = Integer.parseInt(getIntent().getStringExtra("pagenum"));
		ctx = ProductActivity.this;
		shangPingPuid = getIntent().getStringExtra("fenleiid");
		initdaohang();

		refresh();
		// The bottom bar starts hidden, which matches bottomBarHidden starting as true.
		findViewById(R.id.view_bttom).setVisibility(View.GONE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ProductActivity.this, ProductInfoAcitvity.class);
				// position indexes imgbtList directly, the same list the adapter shows.
				intent.putExtra("id", imgbtList.get(position).get("id").toString());
				intent.putExtra("name", imgbtList.get(position).get("name").toString());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}

		});
		inithuadon();// 滑动条
	}

	/**
	 * 方法名 initdaohang 初始化导航栏
	 */
	public void initdaohang() {
		new BttomClick(getWindow().findViewById(R.id.view_bttom), this);// 底部导航栏；
		Button left, right;
		titleimg = (ImageView) findViewById(R.id.topimg);
		left = (Button) findViewById(R.id.btn_left); // 顶部导航栏左按钮
		right = (Button) findViewById(R.id.btn_right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {// 顶部左按钮的监听
			public void onClick(View v) {// finish当前page
				ProductActivity.this.finish();
			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Incremented before the check: with pagenum 3, pulls load pages 2 and 3, the next makes
		// it 4 and shows the toast, and each further pull keeps raising it.
		currentPage++;
		if (currentPage <= pagenum) {
			mPullToRefreshView.postDelayed(new Runnable() {

				@Override
				public void run() {
					refresh();
					// refresh only starts the task, so this notify sees the list as it stands; the
					// new page shows when the handler message arrives.
					adapter.notifyDataSetChanged();
					mPullToRefreshView.onFooterRefreshComplete();
				}

			}, 1000);
		} else {
			Toast.makeText(ctx, "已经是最后页！", Toast.LENGTH_LONG).show();
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Cleared before resetting the page so page 1 is not appended after old items.
				imgbtList.clear();
				// 刷新操作
				currentPage = 1;
				refresh();
				adapter.notifyDataSetChanged();
				mPullToRefreshView.onHeaderRefreshComplete();
			}

		}, 1000);
	}

	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			private List<ShangPingPu> list;

			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				return DataProvider.getDataFromSer(ctx,
						DataProvider.GET_DANPING + shangPingPuid + "?pageNumber=" + currentPage, "1", null, null, null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				// With no response the img view is shown instead; items already in the list
				// remain.
				if (DataProvider.res != null) {
					ObjectMapper mapper = new ObjectMapper();
					ShangPingPu shangPingPu;
					try {
						shangPingPu = mapper.readValue(DataProvider.res, ShangPingPu.class);
						goods = shangPingPu.getGoods();

						// A null goods array throws NullPointerException here, which the catch
						// prints, so the title image and message are skipped.
						for (int i = 0; i < goods.length; i++) {
							HashMap<String, Object> hm = new HashMap<String, Object>();
							hm.put("name", goods[i].getName());
							hm.put("danwei", goods[i].getUnits());
							hm.put("money", goods[i].getPrice());
							hm.put("src", goods[i].getSrc());
							hm.put("id", goods[i].getId());
							imgbtList.add(hm);
						}
						// On the first page options is still null here, because imgld builds it
						// only when the posted message is handled.
						imageLoader.displayImage(shangPingPu.getSrcTitle().toString(), titleimg, options);// 大图
						messageHandler.sendEmptyMessage(currentPage);// 第1页时初始化gridview
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					findViewById(R.id.img).setVisibility(View.VISIBLE);
				}
				MyTools.dismissLoadingDialog();
				super.onPostExecute(result);
			}

		}.execute("");
	}

	ShangPingPu.goods[] goods;

	/**
	 * Builds display options with memory and disk caching and RGB_565 bitmaps, configures the
	 * shared ImageLoader with three threads, then binds the adapter; it runs each time page 1 is
	 * handled.
	 */
	public void imgld() {
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())// 保存的图片URI名称使用HashCode生成
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.enableLogging()
				.build();
		imageLoader.init(config);
		gridview.setAdapter(adapter);
	}

	public void inithuadon() {
		mypic = (LinearLayout) findViewById(R.id.view_bttom);
		RadioButton b = (RadioButton) mypic.findViewById(R.id.rb_home);
		b.setChecked(true);
		DisplayMetrics dm1 = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm1);
		// A 1080 px wide screen gives a threshold of 154 px of vertical drag.
		flaggingWidth = dm1.widthPixels / 7;
		// 创建手势检测器
		gestureDetector = new GestureDetector(new ProductActivity.GuideViewTouch());
	}

	/**
	 * 滑动隐藏底部栏类名 GuideViewTouch
	 * 
	 */
	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// e1 is the down event and e2 the current one, so a positive difference means the
			// finger moved up by at least the threshold, which hides the bar.
			if (e1.getY() - e2.getY() >= flaggingWidth) {// 向下
				// The flag makes each direction act once per state, so the animation is not
				// restarted on every scroll event.
				if (!bottomBarHidden) {
					bottomBarHidden = true;
					Animation animation_h = AnimationUtils.loadAnimation(ProductActivity.this, R.anim.translate);
					mypic.startAnimation(animation_h);
					mypic.setVisibility(View.GONE);
				}
			} else if (e1.getY() - e2.getY() <= -flaggingWidth) {// 向上
				if (bottomBarHidden) {
					bottomBarHidden = false;
					mypic.setVisibility(View.VISIBLE);
					Animation animation_h = AnimationUtils.loadAnimation(ProductActivity.this, R.anim.back);
					mypic.startAnimation(animation_h);
				}
			}
			// Returning false leaves the scroll unconsumed, so the grid and pull view still
			// scroll.
			return false;
		}
	}

	/**
	 * 在onTouchEvent()之前截取事件，分析滑动方向
	 * 
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only a gesture the detector reports as handled turns the event into a cancel; the event
		// is still dispatched to the views either way.
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	boolean bottomBarHidden = true;

	/**
	 * 网络图片加载（ImageLoader） 定义成内部类
	 * 
	 */
	public class ImageAdapter extends BaseAdapter {
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return imgbtList.size();
		}

		@Override
		public Object getItem(int position) {
			return imgbtList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int index, View view, ViewGroup arg2) {
			// New cells inflate shangpingpu_item and cache their views in the tag; recycled cells
			// reuse that holder.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(ctx).inflate(R.layout.shangpingpu_item, null);
				viewHolder.ItemImage = (ImageView) view.findViewById(R.id.ItemImage);
				viewHolder.name = (TextView) view.findViewById(R.id.name);
				viewHolder.money = (TextView) view.findViewById(R.id.money);
				viewHolder.danwei = (TextView) view.findViewById(R.id.danwei);
				// A 1080 px wide screen gives an image height of 1080*1/2-10 = 530 px.
				viewHolder.ItemImage.getLayoutParams().height = MyTools.getScreenWidth(ctx) * 1 / 2 - 10;
				viewHolder.ItemImage.setBackgroundResource(R.drawable.icon_default);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// Each bind rewrites all three texts and the image from the map at index, so a
			// recycled cell shows only its new item.
			viewHolder.name.setText(imgbtList.get(index).get("name").toString());
			viewHolder.danwei.setText(imgbtList.get(index).get("danwei").toString());
			viewHolder.money.setText(imgbtList.get(index).get("money").toString());
			imageLoader.displayImage(imgbtList.get(index).get("src").toString(), viewHolder.ItemImage, options);
			viewHolder.name.setTag(index);
			viewHolder.money.setTag(view);
			return view;
		}

	}

	/**
	 * 网络图片加载 相关内码类：viewholder
	 * 
	 */
	private class ViewHolder {
		ImageView ItemImage;
		TextView name;
		TextView money;
		TextView danwei;
	}
}
