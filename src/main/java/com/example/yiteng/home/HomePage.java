/*
 * Shows the home screen inside MainActivity's tab host. On create it fetches home-page data in the
 * background and parses the JSON into HomePic. It then builds a ViewPager carousel from the jump
 * entries, with one dot indicator per page, and fills a grid from the mainPage entries. Taps on
 * either shared MyApplication fields and open a tab, activity or scanner chosen by name or level.
 * When that first request finishes, it fetches the welcome image URLs, preloads them with the
 * shared image loader and records them in shared preferences. Scroll position is saved on pause
 * and restored on resume.
 */
package com.example.yiteng.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.choujiang.Choujiangimformation;
import com.example.yiteng.MainActivity;
import com.example.yiteng.MeishiSecond;
import com.example.yiteng.MeishiSecond3;
import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.Second;
import com.example.yiteng.ShishangSecond;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.erweima.CaptureActivity;
import com.example.yiteng.huodong.HuodongFianlly;
import com.example.yiteng.huodong.HuodongPubu;
import com.example.yiteng.rixian.RixianCAtivity;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yiteng.view.ScrollViewExtend;
import com.example.yiteng.view.SlideImageAdapter;
import com.example.yiteng.view.SlideImageLayout;
import com.example.yitengsp.vo.HomePic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends Activity {
	/**
	 * One view per carousel page, rebuilt in initViews and handed to SlideImageAdapter.
	 */
	private ArrayList<android.view.View> imagePageViews = null;// 滑动的图片的集合
	private ViewGroup main = null;// 这个界面的布局
	private ViewPager viewPager = null;
	/**
	 * Fallback drawable for the carousel when the response holds no jump entries; with one element
	 * the fallback carousel has one page.
	 */
	private int[] slideImages = { R.drawable.icon_default };
	/**
	 * Filled from the response before initViews runs; its length sets the page and dot count, and
	 * clicks index it by pageIndex.
	 */
	private HomePic.jump[] jumps;// 商品拥有的数据，如名称,id,图片路径
	/**
	 * Assigned only after initViews and before initimgbt; the grid adapter reads its length, so
	 * initimgbt must not run before this is set.
	 */
	private HomePic.mainPage[] mainPages;
	private SlideImageLayout slideLayout = null;// 切换图片时滑动的动画的类
	private GridView gridView;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Static, so it is shared by every HomePage instance; holds the carousel page currently shown,
	 * reset to 0 by ImagePageChangeListener(int) and updated in onPageSelected.
	 */
	private static int pageIndex = 0;
	private ViewGroup group;
	private ImageView imageView;
	private ImageView[] imageViews;
	/**
	 * Number of jump entries; also the size of the imageViews dot array, so it stays 0 when the
	 * fallback carousel is used.
	 */
	int length = 0;
	
	public Context ctx = HomePage.this;
	
	SharedPreferences userInfo;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
					
		}
	};
	@Override
	public void onPause() {
		// Saves the scroll offsets so onResume can return to them; the catch lets super.onPause
		// and the analytics call still run if the lookup or cast fails.
		try{
			ScrollViewExtend mysv = (ScrollViewExtend) findViewById(R.id.mysv);
			svx = mysv.getScrollX();
			svy = mysv.getScrollY();
		}catch(Exception e){e.printStackTrace();}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Both start at 0, so the first resume scrolls to the top.
	 */
	int svx = 0, svy = 0;

	@Override
	public void onResume() {
		// Restores the saved scroll, then sets the host's title and shows only the right-hand
		// button on MainActivity's shared title bar.
		MobclickAgent.onResume(this);
		ScrollViewExtend mysv = (ScrollViewExtend) findViewById(R.id.mysv);
		mysv.smoothScrollTo(svx, svy);
		super.onResume();
		MainActivity.title("主页");
		MyApplication.ma.findViewById(R.id.btn_left)
				.setVisibility(View.INVISIBLE);
		MyApplication.ma.findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_act);
		// The carousel and grid appear only after refresh's request returns, so until then the
		// screen shows the plain inflated layout.
		refresh();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}


	// 显示按钮
	private void initimgbt() {// 当前界面的初始化
		// Needs main from initViews and mainPages set, which onPostExecute guarantees by calling
		// this last.
		gridView = (GridView) main.findViewById(R.id.wgrid_view);
		// 设置适配器
		buttonimgAdapter imgbtadapter = new buttonimgAdapter();
		gridView.setAdapter(imgbtadapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// 为每一个gridview的item设置点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Stores the tapped entry's id and name in MyApplication for the target screen to
			// read, then dispatches on the name; a name that matches no branch only updates those
			// fields.
			public void onItemClick(AdapterView<?> arg0, View arg1, int i,
					long arg3) {
				// 不同的数据跳转不同的界面
				MyApplication.zhuyeid = mainPages[i].getId()
					.toString();
				MyApplication.zhuyename = mainPages[i].getName().toString();
				if (MyApplication.zhuyename.equals("食品溯源")) {
					Intent intent = new Intent(ctx, CaptureActivity.class);
					startActivity(intent);
				} else if (MyApplication.zhuyename.equals("网络超市")) {
					MyApplication.ma.getTabHost()
							.setCurrentTabByTag("Home2w");
				} else if (MyApplication.zhuyename.equals("APP活动4")) {
					Intent intent = new Intent(ctx, Choujiangimformation.class);
					startActivity(intent);
				} else if (MyApplication.zhuyename.equals("最新咨询")
						||MyApplication.zhuyename.equals("新品上市")
						||MyApplication.zhuyename.equals("改装新登场")
						||MyApplication.zhuyename.equals("名品介绍")
						||MyApplication.zhuyename.equals("最新资讯")) {
					// The tab is added only when the local activity manager has no activity under
					// that tag, so repeated taps reuse one tab instead of adding duplicates;
					// CLEAR_TOP is set on its intent.
					if (MyApplication.ma.getLocalActivityManager().getActivity("Second") == null)
					MainActivity.tabHost.addTab(MainActivity.tabHost.newTabSpec(
							"Second")
							.setIndicator("")
							.setContent(
									new Intent(ctx, Second.class)
											.addFlags(
													Intent.FLAG_ACTIVITY_CLEAR_TOP)));
					MainActivity.tabHost.setCurrentTabByTag("Second");
				} else if (MyApplication.zhuyename.equals("时尚衣料")
						||MyApplication.zhuyename.equals("家居生活")
						||MyApplication.zhuyename.equals("新鲜食品")
						||MyApplication.zhuyename.equals("自有品牌")) {
					if (MyApplication.ma.getLocalActivityManager().getActivity("Second2") == null)
					MainActivity.tabHost.addTab(MainActivity.tabHost.newTabSpec(
							"Second2")
							.setIndicator("")
							.setContent(
									new Intent(ctx,
											ShishangSecond.class)
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
					MainActivity.tabHost.setCurrentTabByTag("Second2");
				} else if (MyApplication.zhuyename.equals("美食餐饮")) {
					if (MyApplication.ma.getLocalActivityManager().getActivity("Second3") == null)
					MainActivity.tabHost.addTab(MainActivity.tabHost.newTabSpec(
							"Second3")
							.setIndicator("")
							.setContent(
									new Intent(ctx, MeishiSecond.class)
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
					MainActivity.tabHost.setCurrentTabByTag("Second3");
				}
			}
		});

	}

	/**
	 * Grid adapter with one cell per mainPages entry; each cell is a single image loaded from the
	 * entry's src.
	 */
	public class buttonimgAdapter extends BaseAdapter {
		Context mContext;

		public buttonimgAdapter() {
			mContext = HomePage.this;
		}

		public int getCount() {
			return mainPages.length;
		}

		public Object getItem(int position) {
			return mainPages[position].toString();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// Reuses a recycled cell only when it carries a ViewHolder tag; otherwise it inflates
			// a new cell and sizes its image once.
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.homepage_act_imgbt_item, null);
				viewHolder.ItemImage = (ImageView) convertView
						.findViewById(R.id.wlcimgbt);
				// Cell height is three tenths of screen width minus 15 px, e.g. a 1080 px screen
				// gives 324 - 15 = 309 px.
				viewHolder.ItemImage.getLayoutParams().height = MyTools
						.getScreenWidth(mContext) * 3 / 10 - 15;
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Runs for recycled cells too, so a reused view always shows its new position's image;
			// the stub shows while loading, and results are cached in memory and on disk as
			// RGB_565.
			MyApplication.imageLoader.displayImage(
					mainPages[position].getSrc().toString(),
					viewHolder.ItemImage,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.icon_default2)
							.cacheInMemory().cacheOnDisc()
							.bitmapConfig(Bitmap.Config.RGB_565).build());

			return convertView;
		}

		private class ViewHolder {
			public ImageView ItemImage;
		}
	}

	// 显示轮播的内容
	private void initViews() {
		// Inflates a fresh homepage_act into main, which replaces the layout set in onCreate at
		// setContentView(main); jumps must already be set.
		imagePageViews = new ArrayList<android.view.View>();
		main = (ViewGroup) getLayoutInflater().inflate(R.layout.homepage_act,
				null);
		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);

		// 重新设置图片大小
		RelativeLayout rl = (RelativeLayout) main
				.findViewById(R.id.relativelayout_image_slide);
		ViewGroup.LayoutParams params = rl.getLayoutParams();
		// Carousel height is half the screen width, e.g. 720 px wide gives 360 px.
		params.height = MyTools.getScreenWidth(this) * 1 / 2;
		rl.setLayoutParams(params);

		length = jumps.length;
		slideLayout = new SlideImageLayout(this);
		if (0 != length) {
			for (int i = 0; i < length; i++) {
				// Each jump gets a page built from its index and image URL.
				imagePageViews.add(slideLayout.getSlideImageLayout1(i,
						jumps[i].getSrc().toString(), ctx));
				// The listener reads jumps[pageIndex], not the loop index, so a tap acts on
				// whichever page the page-change listener last recorded.
				imagePageViews.get(i).setOnClickListener(
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The level chooses the destination: 1, 2 and 7 switch to tabs; 3
								// to 6, 9, 11 and 12 start activities; 8 opens the scanner; 10
								// clicks the category button; any other level does nothing. For
								// example, level "4" opens ProductActivity with fenleiid and
								// pagenum extras.
								int level=Integer.parseInt(jumps[pageIndex].getLevel().toString());
								MyApplication.zhuyeid = jumps[pageIndex].getId().toString();
								MyApplication.zhuyename = jumps[pageIndex].getTitle().toString();
								Intent intent;
								switch (level) {
								case 1://最新资讯一级界面
									if (MyApplication.ma.getLocalActivityManager().getActivity("Second") == null)
									MainActivity.tabHost.addTab(MainActivity.tabHost.newTabSpec("Second").setIndicator("").setContent(new Intent(ctx, Second.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
									MainActivity.tabHost.setCurrentTabByTag("Second");
									break;
								case 2://时尚衣料一级界面
									if (MyApplication.ma.getLocalActivityManager().getActivity("Second2") == null)
									MainActivity.tabHost.addTab(MainActivity.tabHost.newTabSpec("Second2").setIndicator("").setContent(new Intent(ctx, ShishangSecond.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
									MainActivity.tabHost.setCurrentTabByTag("Second2");
									break;
								case 3:
									intent = new Intent(ctx, HuodongPubu.class);//活动瀑布流界面
									intent.putExtra("fenleiid",MyApplication.zhuyeid);
									intent.putExtra("pagenum",jumps[pageIndex].getTotalPage().toString());
									HomePage.this.startActivity(intent);
									break;
								case 4:
									intent = new Intent(ctx, ProductActivity.class);//商品列表界面
									intent.putExtra("fenleiid",jumps[pageIndex].getId().toString());		
									intent.putExtra("pagenum",jumps[pageIndex].getTotalPage().toString());
									HomePage.this.startActivity(intent);									
									break;
								case 5:
									intent = new Intent(ctx, HuodongFianlly.class);//活动最终详情界面
									intent.putExtra("id",jumps[pageIndex].getId().toString());
									intent.putExtra("from", "pubu");
									HomePage.this.startActivity(intent);
									break;
								case 6:
									intent = new Intent(ctx, ProductInfoAcitvity.class);//商品信息界面
									intent.putExtra("id",jumps[pageIndex].getId().toString());
									HomePage.this.startActivity(intent);
									
									break;
								case 7://美食二级频道首页
									// Sets the ishuandeng flag and overwrites zhuyeid before the
									// Second5 tab is shown.
									MyApplication.ishuandeng = true;
									MyApplication.zhuyeid = jumps[pageIndex].getId().toString();
									if (MyApplication.ma.getLocalActivityManager().getActivity("Second5") == null)
									MainActivity.tabHost.addTab(MainActivity.tabHost.newTabSpec("Second5").setIndicator("").setContent(new Intent(ctx, MeishiSecond3.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
									MainActivity.tabHost.setCurrentTabByTag("Second5");
									break;
								case 8://扫码界面
									intent=new Intent(ctx,CaptureActivity.class);
									startActivity(intent);
									break;
								case 9://日鲜界面 
									intent=new Intent(ctx,RixianCAtivity.class);
									intent.putExtra("id",jumps[pageIndex].getId().toString());
									intent.putExtra("name",jumps[pageIndex].getTitle().toString());
									HomePage.this.startActivity(intent);
									// Slide-in animation applied right after the rixian screen
									// starts.
									HomePage.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
									break;
								case 10://切换到分类
									MyApplication.ma.rbCategory.performClick();
									break;
								case 11:
									intent = new Intent(ctx, HuodongFianlly.class);//活动最终详情界面
									intent.putExtra("id",jumps[pageIndex].getId().toString());
									intent.putExtra("from", "fei");
									HomePage.this.startActivity(intent);
									break;
								case 12:
									intent = new Intent(ctx, HuodongFianlly.class);//活动最终详情界面
									intent.putExtra("id",jumps[pageIndex].getId().toString());
									intent.putExtra("from", "fei");
									HomePage.this.startActivity(intent);
									break;

								default:
									break;
								}
								
							}
						});

			}
		} else {// 如果没有得到数据，就默认进入应用显示背景图片
			// Fallback pages are all built from slideImages[0]; no dots are created because length
			// is 0.
			for (int i = 0; i < slideImages.length; i++) {
				imagePageViews.add(slideLayout.getSlideImageLayout(slideImages[0]));
			}
		}
		setContentView(main);
		SlideImageAdapter adapter = new SlideImageAdapter(imagePageViews);// 适配
		viewPager.setAdapter(adapter);
		// This constructor resets pageIndex to 0 to match the first page of the new carousel.
		viewPager.setOnPageChangeListener(new ImagePageChangeListener(0));// 设置滑动监听，新的轮播从第0页开始
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		imageViews = new ImageView[length];
		for (int i = 0; i < length; i++) {
			imageView = new ImageView(this);
			// Dots are 20 x 20 px with a 5 px left margin; the first starts with loading_ball_d
			// and the rest with loading_ball_p, and ydchange updates them later.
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

	}

	/**
	 * Keeps pageIndex, SlideImageLayout's page index and the dot indicators in step as the user
	 * swipes.
	 */
	public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>();

		public ImagePageChangeListener(int page) {
			pageIndex = page;
		}

		/**
		 * Unlike the one-argument form, this constructor leaves pageIndex unchanged.
		 */
		public ImagePageChangeListener(int page,
				ArrayList<HashMap<String, Object>> hashMapList) {
			listHm = hashMapList;
		}

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int index) {
			pageIndex = index;
			SlideImageLayout.setPageIndex(pageIndex);
			ydchange(index);
		}
	}

	/**
	 * Gives only the dot at index the loading_ball_d background; an index outside the array leaves
	 * every dot on loading_ball_p.
	 */
	public void ydchange(int index) {
		for (int i = 0; i < imageViews.length; i++) {
			if (i == index) {
				imageViews[i]
						.setBackgroundResource(R.drawable.loading_ball_d);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.loading_ball_p);
			}
		}
	}

	public void refresh() {
		// Shows the loading dialog and starts the update check before the request; the background
		// step appends the device id as the key query parameter.
		new LeAsyncTask<String, Void, List<?>>() {
			private List<HomePic> list;// 这个没什么意义

			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				UmengUpdateAgent.update(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				return DataProvider.getDataFromSer(ctx, DataProvider.GET_HOMEPIC
						+ "?key=" + tm.getDeviceId(),
						"1", null, null, null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				MyTools.dismissLoadingDialog();
				// Parsing reads the shared DataProvider.res string, not the returned list. The
				// order is jumps, initViews, mainPages, initimgbt; any exception skips the
				// remaining steps, leaving the carousel or grid unbuilt.
				if (DataProvider.res != null) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						HomePic homePic = mapper.readValue(DataProvider.res,
								HomePic.class);
						jumps = homePic.getJump();
						
						initViews();
						
						mainPages = homePic.getMaiPage();
						MainActivity.xinxinum = homePic.messageNumber;
						// A messageNumber of "0" or "-1" shows no new-message badge; any other
						// value is passed to havenew.
						if(!homePic.messageNumber.equals("0")&&!homePic.messageNumber.equals("-1"))
						MyApplication.ma.havenew(homePic.messageNumber);
						initimgbt();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
				// Runs after every home request, whether parsing succeeded or not, so the welcome
				// images are always refreshed.
				welcomepic();
			}

		}.execute("");
	}

	// 欢迎图片
	public void welcomepic() {
		// Preferences file where the welcome-image count and URIs are kept for later reads.
		userInfo = getSharedPreferences("welcomesrc", MODE_PRIVATE);
		new LeAsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				return MyTools.getURLData(DataProvider.SERVER_ROOT
						+ "Welcome/Src");
			}

			@Override
			protected void onPostExecute(String returnStr) {
				try {
					if (returnStr != null) {
						JSONObject js = new JSONObject(returnStr);
						JSONArray links = js.getJSONArray("srcList");
						SharedPreferences.Editor editor = userInfo.edit();
						// Stores the number of URLs as a string, e.g. three entries give "3".
						editor.putString("wlnum", links.length() + "");
						editor.commit();
						try {
							// The first image's completion overwrites wlsrc with its URI alone,
							// resetting the list. An empty srcList makes opt(0) null, and the
							// exception that follows is swallowed by the empty catch.
							MyApplication.imageLoader.loadImage(links.opt(0).toString(),
									new ImageLoadingListener() {

										public void onLoadingCancelled(String arg0,
												View arg1) {
										}

										public void onLoadingComplete(String imageUri,
												View arg1, Bitmap arg2) {
											SharedPreferences.Editor editor = userInfo.edit();
											editor.putString("wlsrc", imageUri);
											editor.commit();
										}

										public void onLoadingFailed(String arg0,
												View arg1, FailReason arg2) {

										}

										public void onLoadingStarted(String arg0,
												View arg1) {
										}

									});
						} catch (Exception ex) {

						}

						// Each later image appends ",uri" to wlsrc when it loads, so three URLs a,
						// b and c completing in order leave "a,b,c".
						for (int i = 1; i < links.length(); i++) {
							MyApplication.imageLoader.loadImage(links.opt(i).toString(),
									new ImageLoadingListener() {

										public void onLoadingCancelled(String arg0,
												View arg1) {
										}

										public void onLoadingComplete(String imageUri,
												View arg1, Bitmap arg2) {
											SharedPreferences.Editor editor = userInfo.edit();
											editor.putString(
													"wlsrc",
													userInfo.getString("wlsrc", "")
															+ "," + imageUri);
											editor.commit();
										}

										public void onLoadingFailed(String arg0,
												View arg1, FailReason arg2) {
										}

										public void onLoadingStarted(String arg0,
												View arg1) {
										}

									});
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed; wlnum and wlsrc keep their previous values.
					e.printStackTrace();
				}
			}
		}.execute("");
	}

}
