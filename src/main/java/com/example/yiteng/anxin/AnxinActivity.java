/*
 * Loads one category page from a server in the background and builds the screen from the parsed
 * reply: a swipeable top banner with indicator dots, then either a grid of middle images or one
 * large middle image, and a list of bottom items. onCreate shows a placeholder layout and calls
 * refresh. The task in refresh fills tops, middles, bottoms, src and srcMiddle, then calls
 * initViews, which reads them all. Taps on banner pages, grid cells and list rows start
 * HuodongPubu or HuodongFianlly with item ids as extras. The static pageIndex, kept current by the
 * page change listener, tells banner clicks which page is showing.
 */
package com.example.yiteng.anxin;

import android.app.Activity;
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

import com.example.yiteng.MainActivity;
import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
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

import org.codehaus.jackson.map.ObjectMapper;

public class AnxinActivity extends Activity {
	private ImageView[] imageViews;
	private ListView listView;
	private GridView gridView;
	private ImageView imageView;
	private ImageView midimg;
	private ArrayList<View> imagePageViews = null;
	private ViewGroup main = null;
	private ViewPager viewPager = null;
	private ViewGroup group;
	/**
	 * Single fallback banner drawable, used only when the reply has no top items.
	 */
	private int[] slideImages = { R.drawable.icon_default, };
	private SlideImageLayout slideLayout = null;
	/**
	 * Static, so it is shared by every instance of this activity. The one-argument
	 * ImagePageChangeListener constructor resets it.
	 */
	private static int pageIndex = 0;
	/**
	 * Set to tops.length in initViews. It also sizes the indicator dot array.
	 */
	int length = 0;		
	private ScheduledExecutorService scheduledExecutorService;
    /**
     * Used as the Context for the loading dialog, the data request and the banner slide layout.
     */
    public  Context ctx = this;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	// 数据
	private Secondvo.bottom[]bottoms;
	private Secondvo.top[] tops;
	private Secondvo.middle[]middles;
	/**
	 * Stays "-1" until the reply is parsed. Banner clicks pass it on as the "titleimg" extra.
	 */
	private String src = "-1";//标题图片
	/**
	 * The "-1" sentinel is checked in initViews: it shows the grid, while any other value is
	 * loaded as a single middle image.
	 */
	private String srcMiddle="-1";
	// end
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the buttons are hidden again when the user returns from a page
		// this activity started.
		MyApplication.ma.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);//隐藏右侧按钮
		MyApplication.ma.findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);//隐藏左侧按钮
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
	 * Precondition: tops, bottoms and middles are non-null. It inflates a fresh "second" layout,
	 * which replaces the placeholder set in onCreate.
	 */
	private void initViews() {
		imagePageViews = new ArrayList<View>();
		main = (ViewGroup) getLayoutInflater().inflate(R.layout.second, null);
		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);
		RelativeLayout rl=(RelativeLayout)main.findViewById(R.id.relativelayout_image_slide);
		ViewGroup.LayoutParams params=rl.getLayoutParams();
		// Banner height is half the screen width; a 1080 px wide screen gives 540 px.
		params.height=MyTools.getScreenWidth(this)*1/2;
		rl.setLayoutParams(params);
		length = tops.length;
		// 顶部滚动
		slideLayout =new SlideImageLayout(this);
		// With an empty tops array the fallback image is shown, and the indicator array below has
		// length 0, so no dots appear.
		if(length!=0){
		for (int i = 0; i < length; i++) {
			imagePageViews.add(slideLayout.getSlideImageLayout1(i,tops[i].getSrc().toString(), ctx));
			//设置点击事件
			imagePageViews.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {	
						// A jump of 0 opens the category list with its id and total pages. Any
						// other value opens the single item by id.
						if(Integer.parseInt(tops[pageIndex].getJump().toString())==0){
							Intent intent = new Intent(AnxinActivity.this,
								HuodongPubu.class);	
							intent.putExtra("fenleiid", tops[pageIndex].getId().toString());	
							intent.putExtra("pagenum",tops[pageIndex].getTotalPage().toString());
							intent.putExtra("titleimg", src);
							startActivity(intent);
							}
						else{
							Intent intent = new Intent(AnxinActivity.this,
									HuodongFianlly.class);	
							intent.putExtra("id", tops[pageIndex].getId().toString());	
							intent.putExtra("from", "fei");
							intent.putExtra("titleimg", src);
							startActivity(intent);
						}						
								
					}
					
				});
				
		}
	}else{
		// Every pass adds slideImages[0], so the number of fallback pages equals the array length,
		// which is one here.
		for (int i = 0; i < slideImages.length; i++) {
			imagePageViews.add(slideLayout.getSlideImageLayout(slideImages[0]));
		}
	}

		setContentView(main);
		SlideImageAdapter adapter = new SlideImageAdapter(imagePageViews);
		viewPager.setAdapter(adapter);
		// This constructor resets the static pageIndex to 0, matching the first page shown.
		viewPager.setOnPageChangeListener(new ImagePageChangeListener(0));
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		// One dot per top item. The first uses the selected drawable, and ydchange later moves
		// that state as pages change.
		imageViews = new ImageView[length];
		for (int i = 0; i < length; i++) {//底部白点
			imageView = new ImageView(this);
			// LayoutParams sizes are in pixels, so the dots are 20x20 px whatever the screen
			// density.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20,
					20);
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
		listView=(ListView)main.findViewById(R.id.flist);
		listadapter adapter2=new listadapter();
		listView.setAdapter(adapter2);
		MyTools.setListViewHeightBasedOnChildren(listView);//setlistview大小
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//Listview，gridview其中的一张图片或一个文字的点击事件的监听传值
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(AnxinActivity.this,
						HuodongFianlly.class);
				// position indexes bottoms directly. This only holds while the list has no header
				// views.
				intent.putExtra("id", bottoms[position].getId().toString());
				intent.putExtra("from", "fei");
				startActivity(intent);
			}
		});

		gridView=(GridView)main.findViewById(R.id.wgrid_view);
		midimg=(ImageView)main.findViewById(R.id.midimg);
		// Sentinel "-1" means the reply had no middle image, so the grid is filled from middles.
		if(this.srcMiddle.equals("-1")){//判断是否有中间图片
			gridadapter imgbtadapter=new gridadapter();
			gridView.setAdapter(imgbtadapter);
			// A transparent selector: tapping a grid cell shows no highlight.
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Unlike banner clicks, grid clicks pass no "titleimg" extra.
					if(Integer.parseInt(middles[position].getJump().toString())==0){//判断点击页面跳转与否
						Intent intent = new Intent(AnxinActivity.this,
									HuodongPubu.class);	
						intent.putExtra("fenleiid", middles[position].getId().toString());	
						intent.putExtra("pagenum",middles[position].getTotalPage().toString());
						startActivity(intent);
						}
					else{
						Intent intent = new Intent(AnxinActivity.this,
								HuodongFianlly.class);	
						intent.putExtra("id", middles[position].getId().toString());	
						intent.putExtra("from", "fei");
						startActivity(intent);
				
			
			}
				}
			});
		}else{//有图片
			gridView.setVisibility(View.GONE);
			midimg.setVisibility(View.VISIBLE);
			// The single middle image is 3/5 of the screen width tall; 1080 px gives 648 px.
			midimg.getLayoutParams().height=MyTools.getScreenWidth(this)*3/5;
			MyApplication.imageLoader.displayImage(srcMiddle, midimg,
					MyApplication.options);  
		}
		MainActivity.title(src);//change title
	}
	/**
	 * Gives the dot at index the selected drawable and all others the unselected one. For 3 dots
	 * and index 1, dot 1 is loading_ball_d and dots 0 and 2 are loading_ball_p. An index out of
	 * range leaves every dot unselected.
	 */
	public void ydchange(int index){
		// 设置底部小点选中状态  底色变化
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
		// This placeholder layout stays visible until initViews replaces it after the data
		// arrives.
		setContentView(R.layout.second);
		// The title gets a fixed string until the parsed src replaces it in onPostExecute.
		MainActivity.title("http");//change title
        // 获取数据
		refresh();
	}
	
	/**
	 * Forwards page selections to the activity. Only the one-argument constructor writes the
	 * static pageIndex; the two-argument one stores listHm and leaves pageIndex unchanged.
	 */
	public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>();
		public ImagePageChangeListener(int pageIndex) {
			super();
			AnxinActivity.pageIndex = pageIndex;
		}

		public ImagePageChangeListener(int pageIndex,
				ArrayList<HashMap<String, Object>> listHm) {
			super();
			this.listHm = listHm;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Keeps the activity's static index and SlideImageLayout's own copy in step before the
			// dots are redrawn.
			pageIndex = index;
			SlideImageLayout.setPageIndex(pageIndex);
			// 设置底部小点选中状态
			ydchange(index);

		}

	}
	

	/**
	 * Starts an anonymous LeAsyncTask each time it is called. The "" argument to execute is
	 * ignored by doInBackground.
	 */
	public void refresh() {
		new LeAsyncTask<String,Void, List<?>>() {
			private List<Secondvo> list;
			@Override
			protected void onPreExecute() {//这个方法的执行在doInBackground()之前 
				// The loading dialog is dismissed at the start of onPostExecute, whether or not
				// any data arrived.
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}
			@Override
			protected List<?> doInBackground(String... params) {//后台获取数据,这个方法会在onPreExecute()执行完之后被调用
				// The request path is GET_FENLEI with MyApplication.zhuyeid appended.
				return DataProvider
						.getDataFromSer(ctx, DataProvider.GET_FENLEI+ MyApplication.zhuyeid,"1", null,null, null);
			}
			@Override
			protected void onPostExecute(List<?> result) {//doInBackground()方法执行结束之后调用，方法的参数为doInBackground()的返回值
				MyTools.dismissLoadingDialog();
				// The parsed data comes from the static DataProvider.res, not from result. If
				// parsing fails or any getter returns null, the exception is swallowed. initViews
				// then never runs and the placeholder layout from onCreate stays.
				if (DataProvider.res != null) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						Secondvo secondvo = mapper.readValue(DataProvider.res,
								Secondvo.class);
										bottoms=secondvo.getBottom();
										tops=secondvo.getTop();
										middles=secondvo.getMiddle();
										src=secondvo.getSrc().toString();
										MainActivity.title(src);//change title
										srcMiddle=secondvo.getSrcMiddle().toString();	
										// This must run last, because initViews reads tops,
										// bottoms, middles, src and srcMiddle. A null array would
										// throw there.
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
	 * One row per bottom item. getItem returns the item's toString and getItemId returns the
	 * position.
	 */
	public class listadapter extends BaseAdapter {//Listview的适配器
		Context mContext;

		// 返回Item的总数
		@Override
		public int getCount() {
			// This is only valid once bottoms is loaded. The adapter is created in initViews,
			// after the response has been parsed.
			return bottoms.length;
		}

		// 返回Item
		@Override
		public Object getItem(int position) {
			return bottoms[position].toString();
		}

		// 得到Item的ID
		@Override
		public long getItemId(int position) {
			return position;
		}

		public listadapter() {
			mContext = AnxinActivity.this;
		}

		public View getView(int position, View convertview, ViewGroup parent) {
			// 自定义视图
			ViewHolder viewHolder;
			// A missing tag means the view has no holder yet, so the row layout is inflated and
			// its child views are cached once.
			if (convertview == null || convertview.getTag() == null) {
				viewHolder = new ViewHolder();
				convertview = LayoutInflater.from(mContext).inflate(
						R.layout.second_item, null);
				viewHolder.ItemImage = (ImageView) convertview
						.findViewById(R.id.listimg);
				viewHolder.title = (TextView) convertview
						.findViewById(R.id.listtextname);
				viewHolder.content = (TextView) convertview
						.findViewById(R.id.listtextcontent);
				convertview.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertview.getTag();
			}

			// Image, name and description are bound on every call, so a recycled row always shows
			// the current position's item.
			MyApplication.imageLoader.displayImage(
					bottoms[position].getSrc().toString(), viewHolder.ItemImage,
					MyApplication.options);
			viewHolder.title.setText(bottoms[position].getname().toString());
			viewHolder.content.setText(bottoms[position].getDescribe()
					.toString());

			// 返回View
			return convertview;
		}

		private class ViewHolder {
			ImageView ItemImage;
			TextView title;
			TextView content;
		}
	}
	/**
	 * Grid counterpart of listadapter, backed by middles. It is created only when srcMiddle is
	 * "-1".
	 */
	public class gridadapter extends BaseAdapter {
		Context mContext;

		@Override
		public int getCount() {
			return middles.length;
			
		}

		// 返回Item
		@Override
		public Object getItem(int position) {
			return middles[position].toString();
		}

		// 得到Item的ID
		@Override
		public long getItemId(int position) {
			return position;
		}

		public gridadapter() {
			mContext = AnxinActivity.this;
		}
		public View getView(int position, View convertview, ViewGroup parent) {
			// 自定义视图
			ViewHolder viewHolder;
			if (convertview == null || convertview.getTag() == null) {
				viewHolder = new ViewHolder();
				convertview = LayoutInflater.from(mContext).inflate(
						R.layout.second_gitem, null);
				viewHolder.ItemImage = (ImageView) convertview
						.findViewById(R.id.wlcimgbt);
				// Each cell image is 3/10 of the screen width minus 15 px tall; 1080 px gives 324
				// - 15 = 309 px.
				viewHolder.ItemImage.getLayoutParams().height=MyTools.getScreenWidth(mContext)*3/10-15;
				convertview.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertview.getTag();
			}
			MyApplication.imageLoader.displayImage(
					middles[position].getSrc().toString(), viewHolder.ItemImage,
					MyApplication.options);  
			
			
			// 返回View
			return convertview;
		}

		/**
		 * Only the image is cached, because grid cells show no text.
		 */
		private class ViewHolder {
			ImageView ItemImage;
		}
	}
	
}
