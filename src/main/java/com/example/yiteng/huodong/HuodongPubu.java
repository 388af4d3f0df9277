/*
 * Shows a category's activities as a paged grid that grows with pull-to-refresh, and opens the
 * detail screen for a tapped item. refresh fetches page currentPage for the "fenleiid" extra,
 * appends each activity to imgbtList as a map with the keys id, src, name and content, then
 * messages handler. On page 1 handler runs imgld, which sets up the image loader and attaches the
 * adapter; on later pages it only notifies the adapter. A pull at the bottom moves to the next
 * page, up to the pagenum extra, and a pull at the top clears the list and starts again from page
 * 1. Vertical drags, seen in dispatchTouchEvent through a GestureDetector, hide or show the bottom
 * bar with an animation.
 */
package com.example.yiteng.huodong;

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
import com.example.yitengsp.vo.HuodongP;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.codehaus.jackson.map.ObjectMapper;

public class HuodongPubu extends SwipeBackActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private Context ctx;
	/**
	 * Set in inithuadon to one seventh of the screen width, yet used as the vertical drag distance
	 * that toggles the bottom bar.
	 */
	private int flaggingWidth; // 移动距离
	private GestureDetector gestureDetector; // 触摸|左右滑动事件
	LinearLayout mypic;
	private GridView gridview;
	/**
	 * Total number of pages, from the intent; footer refreshes stop once currentPage goes past it.
	 */
	private int pagenum;
	private String huodongPid;
	ImageView titleimg;
	ArrayList<HashMap<String, Object>> imgbtList = new ArrayList<HashMap<String, Object>>();
	DisplayImageOptions options;
	PullToRefreshView mPullToRefreshView;
	/**
	 * One-based page number sent as the pageNumber query parameter; page 1 also means a first load
	 * that attaches the adapter.
	 */
	private int currentPage = 1;
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there; the message's what value is not read.
	 */
	Handler	handler=new Handler(){
	    	public void handleMessage(Message msg) {
	    		if (currentPage == 1)
					imgld();
				else
					adapter.notifyDataSetChanged();
	    	}
	    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product);
		gridview = (GridView) findViewById(R.id.pGridView);
		// The pagenum extra must be a decimal integer string, or Integer.parseInt throws during
		// onCreate.
		pagenum = Integer.parseInt(getIntent().getStringExtra("pagenum"));
		ctx = this;
		huodongPid = getIntent().getStringExtra("fenleiid");
		initdaohang();
		refresh();
		// Starts the bottom bar hidden, which matches the initial true value of bottomBarHidden.
		findViewById(R.id.view_bttom).setVisibility(View.GONE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// 设置监听器
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// 绑定事件
		gridview.setOnItemClickListener(new GridView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 打开活动详情
						Intent intent = new Intent(HuodongPubu.this,
								HuodongFianlly.class);
						intent.putExtra("id", imgbtList.get(position).get("id")
								.toString());
						// The "pubu" value makes HuodongFianlly request the activity-detail
						// address for this id.
						intent.putExtra("from", "pubu");
						intent.putExtra("titleimg",getIntent().getStringExtra("titleimg"));
						HuodongPubu.this.startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);

					}
				});
		inithuadon();
	}

	public void initdaohang() {
		new BttomClick(getWindow().findViewById(R.id.view_bttom), HuodongPubu.this);
		titleimg= (ImageView) findViewById(R.id.topimg);
		 Button left = (Button) findViewById(R.id.btn_left);
		 Button right = (Button) findViewById(R.id.btn_right);
		 
		 right.setVisibility(View.INVISIBLE);
		 left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// currentPage is raised before the check and never lowered here: with pagenum 3, a pull on
		// page 3 makes it 4, shows the last-page toast and loads nothing.
		currentPage++;
		if (currentPage <= pagenum) {
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refresh();
					// This runs before the background request finishes; the new rows reach the
					// grid later, when onPostExecute messages handler.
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
				imgbtList.clear();
				// Resetting to page 1 makes handler call imgld again, which attaches the adapter
				// to the cleared list.
				currentPage = 1;
				refresh();
				adapter.notifyDataSetChanged();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			private List<HuodongP> list;

			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				// Requests one page, for example GET_FENLEISHANGPING + id + "?pageNumber=2" for
				// the second page.
				return DataProvider.getDataFromSer(ctx,
						DataProvider.GET_FENLEISHANGPING
								+ huodongPid + "?pageNumber="+currentPage, "1", null, null,
						null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				if (null != DataProvider.res) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						// Jackson maps the static response text onto HuodongP; any mapping error
						// is only printed, and nothing is appended.
						HuodongP huodongP = mapper.readValue(DataProvider.res,
								HuodongP.class);
						HuodongP.activity[] activities = huodongP.getActivity();
						imageLoader.displayImage(huodongP.getSrcTitle().toString(),
								titleimg, options);
						// Rows are appended, never replaced, so each page adds to the ones already
						// shown until a header refresh clears imgbtList.
						for (int i = 0; i < activities.length; i++) {
							HashMap<String, Object> hm = new HashMap<String, Object>();
							hm.put("id", activities[i].getId());
							hm.put("src", activities[i].getSrc());
							hm.put("name", activities[i].getName());
							hm.put("content", activities[i].getDescribe());
							imgbtList.add(hm);
						}
						// The grid update goes through handler so its page-1 check reads
						// currentPage after the new rows are added.
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 没有数据时显示提示图片
					findViewById(R.id.img).setVisibility(View.VISIBLE);
				}
				MyTools.dismissLoadingDialog();
				super.onPostExecute(result);
			}
		}.execute("");
	}
	ImageAdapter adapter = new ImageAdapter();
	public void imgld() {
		// These options use memory and disk caching with RGB_565 bitmaps, which take two bytes per
		// pixel.
		options = new DisplayImageOptions.Builder().cacheInMemory(

		).cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.enableLogging().build();
		// Each first-page load configures the shared ImageLoader singleton again, capping its
		// memory cache images at 480x800 with three threads.
		imageLoader.init(config);

		gridview.setAdapter(adapter);
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public class ImageAdapter extends BaseAdapter {

		private ViewHolder viewHolder;

		public int getCount() {

			return imgbtList.size();
		}

		public Object getItem(int position) {

			// Returns the row map's string form, not the map itself.
			return imgbtList.get(position).toString();
		}

		public long getItemId(int position) {
			return position;
		}


		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.huodongpubu_item, null);
				viewHolder.ItemImage = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				// Applied only when a row view is first inflated; recycled views keep it, so every
				// image cell is half the screen width tall.
				viewHolder.ItemImage.getLayoutParams().height = MyTools
						.getScreenWidth(ctx) * 1 / 2;
				viewHolder.ItemImage.setBackgroundResource(R.drawable.icon_default);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(imgbtList.get(position).get("name")
					.toString());
			viewHolder.content.setText(imgbtList.get(position).get("content")
					.toString());
			imageLoader.displayImage(imgbtList.get(position).get("src")
					.toString(), viewHolder.ItemImage, options);
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView ItemImage;
		TextView name;
		TextView content;
	}

	// 以下是底部菜单
	public void inithuadon() {
		mypic = (LinearLayout) findViewById(R.id.view_bttom);
		RadioButton home = (RadioButton) mypic.findViewById(R.id.rb_home);
		home.setChecked(true);
		// 以下屏幕像素滑动速度
		DisplayMetrics dm1 = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm1);
		// For example, a 1080 px wide screen gives 1080 / 7 = 154 px.
		flaggingWidth = dm1.widthPixels / 7;
		gestureDetector = new GestureDetector(new GuideViewTouch());
	}

	boolean bottomBarHidden = true;

	 @Override
	 public boolean dispatchTouchEvent(MotionEvent event) {
	 if (gestureDetector.onTouchEvent(event)) {
	 // When the detector reports the event handled, children receive it as a cancel instead.
	 event.setAction(MotionEvent.ACTION_CANCEL);
	 }
	 return super.dispatchTouchEvent(event);
	 }

	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			// A positive difference means the finger moved up. bottomBarHidden stops the animation
			// from replaying on every scroll event of one drag.
			if ((e1.getY() - e2.getY()) >= flaggingWidth) {
				// Hides the bar on an upward drag only if it is showing.
				if (!bottomBarHidden) {
					bottomBarHidden = true;
					Animation animation = AnimationUtils.loadAnimation(
							HuodongPubu.this, R.anim.translate);
					mypic.startAnimation(animation); // 添加动画
					// The hide animation starts first, then the bar is set GONE.
					mypic.setVisibility(View.GONE);
					
				}
			} else if ((e1.getY() - e2.getY()) <= -flaggingWidth) {
				if (bottomBarHidden) {
					bottomBarHidden = false;
					
					// Made visible before its animation starts, so the slide-in can be seen.
					mypic.setVisibility(View.VISIBLE);
					
					Animation animation = AnimationUtils.loadAnimation(
							HuodongPubu.this, R.anim.back);
					mypic.startAnimation(animation);

				}
			}
			// Returning false leaves the scroll to the grid and the pull-to-refresh view.
			return false;
		}

	}
}
