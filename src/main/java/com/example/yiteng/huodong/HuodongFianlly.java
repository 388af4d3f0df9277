/*
 * Loads one activity's detail data in the background and shows it as a title image above a
 * swipeable pager of full-width pictures. onCreate wires the back button and calls refresh, whose
 * task picks a request address from the "from" extra and fetches by the "id" extra. Its
 * onPostExecute reads the JSON from DataProvider.res, fills imgsrc and the title image, and only
 * then calls initview, which builds one pager page per entry in imgsrc. Page changes are recorded
 * in the static pageIndex and also passed to SlideImageLayout.
 */
package com.example.yiteng.huodong;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yiteng.view.SlideImageLayout;
import com.example.yitengsp.vo.HuodongP;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuodongFianlly extends SwipeBackActivity {
	ViewPager viewPager;
	
	String[] imgsrc;
	ImageView titleimg;
	MyViewPagerAdapter adapter;
	List<View> views=new ArrayList<View>();
	// 记录当前选中位置
	private static int pageIndex = 0;
	// 底部小点的图片
	private ImageView imageView;
	
	// 装底部小点的ImageView数组
	private ImageView[] imageViews;
	// 放图片的View类
	private ArrayList<View> viewList;
	
	// 底部小点的布局
	private ViewGroup group;
	int length=2;
	 /**
	  * Holds the activity itself; the background task uses it for the loading dialog and the data
	  * request.
	  */
	 public Context ctx=this;
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// These are the btn_left and btn_right views reached through MyApplication.ma, not the
		// buttons of this activity's own layout that onCreate sets up.
		MyApplication.ma.findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
		MyApplication.ma.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodongfianlly);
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
		 // Only starts the background load; the pager is filled later, from onPostExecute.
		 refresh();
	}
	ImageView view1img;
	Button view1bt;
	ImageView view2img;
	ImageView view3img;
	Button view2bt;
	Button view3bt;
	public void initview(){
		LayoutInflater lf=LayoutInflater.from(this);
		// Requires imgsrc to be filled already, which is why only onPostExecute calls initview.
		for(int i=0;i<imgsrc.length;i++){
			View view1=lf.inflate(R.layout.huodongfianlly_item,null);
			view1img=(ImageView) view1.findViewById(R.id.img);
			 // The placeholder background stays until the image loader puts the real picture in.
			 view1img.setBackgroundResource(R.drawable.icon_default);
		MyApplication.imageLoader.displayImage(imgsrc[i], view1img,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				try{
				   DisplayMetrics dm = MyApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics();
				     // The height keeps the picture's aspect ratio at full screen width, using
				     // integer arithmetic: a 1080 px wide screen and an 800x600 image give
				     // 1080*600/800 = 810 px. Any exception here, such as from a zero image width,
				     // is caught and the view keeps its old size.
				     LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(dm.widthPixels,dm.widthPixels*loadedImage.getHeight()/loadedImage.getWidth());
				     view.setLayoutParams(params);
					// Displays the same URI again into the view that now has the new layout size.
					MyApplication.imageLoader.displayImage(imageUri, (ImageView) view);
				}catch(Exception e){
					
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
			views.add(view1);	
		}
		adapter = new MyViewPagerAdapter(views);
		viewPager = (ViewPager) findViewById(R.id.image_slide_page);
	      viewPager.setAdapter(adapter);
	      // Passing the static pageIndex writes its current value back, so the listener starts
	      // from whatever page was last recorded.
	      viewPager.setOnPageChangeListener(new ImagePageChangeListener(pageIndex));
	}
	public class MyViewPagerAdapter extends PagerAdapter{       
        private List<View> mListViews;
        public MyViewPagerAdapter(List<View> mListViews) {  
            this.mListViews = mListViews;
        }
   
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object)   {                    
           container.removeView(mListViews.get(position));
        }  
        
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {  
                 // The page view is returned as the page's own key, which isViewFromObject below
                 // checks by reference.
                 container.addView(mListViews.get(position), 0);
            return mListViews.get(position);  
        }  

        @Override  
        public int getCount() {               
            return  mListViews.size();  
        }  
        
        @Override  
        public boolean isViewFromObject(View view, Object object) {     
            return view==object;  
        }  

    }  
	  public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {  
	    	
	        ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>();
			public ImagePageChangeListener(int page){
				// pageIndex is static, so this value is shared by every instance of this activity.
				pageIndex=page;
			}
	        public ImagePageChangeListener(int i, ArrayList<HashMap<String, Object>> isSelectImage){
				
	        	listHm = isSelectImage;
	        }

	        public void onPageScrollStateChanged(int state) {
	             
	    		
	        }
	        
	        @Override  
	        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
	                   
	        }
	      
	        @Override  
	        public void onPageSelected(int index) {  
	        	 // SlideImageLayout is given the same index, so it and this activity record the
	        	 // same page.
	        	 pageIndex = index; 
				 SlideImageLayout.setPageIndex(pageIndex);
	        	 ydchange(index);
	        }
	    }
	  public void ydchange(int position){
	  	
	  }
		public void refresh(){
			new LeAsyncTask<String, Void, List<?>>() {
				private List<HuodongP> list;

				protected void onPreExecute() {
					MyTools.showLoadingDialog(ctx);
					super.onPreExecute();
				}

				@Override
				protected List<?> doInBackground(String... params) {
				  // Coming from the list screen ("pubu") uses one base address; any other value
				  // uses the second. The choice is written into the static
				  // DataProvider.GET_HUODONGFAINLLY before the request.
				  if(getIntent().getStringExtra("from").equals("pubu"))
						DataProvider.GET_HUODONGFAINLLY="http://203.0.113.10:8013/ActivityDetails/Activity/";
					  else 
						DataProvider.GET_HUODONGFAINLLY="http://203.0.113.10:8013/ActivityClass/SRC/";
					return DataProvider.getDataFromSer(ctx,
							DataProvider.GET_HUODONGFAINLLY
									+ getIntent().getStringExtra("id"), "1", null, null,
							null);
				}

				@Override
				protected void onPostExecute(List<?> result) {
					// Parses the response text kept in the static DataProvider.res rather than the
					// returned list.
					if (null != DataProvider.res) {
						try {
							JSONArray jsonObjs = new JSONObject(DataProvider.res).getJSONArray("srcList");
							StringBuffer sb = new StringBuffer();
						    for (int i = 0; i < jsonObjs.length(); i++) {
						        // Each array item is joined with a trailing comma and then split
						        // back: ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg," and then the
						        // two-element array {"a.jpg","b.jpg"}, because split drops
						        // trailing empty strings.
						        sb.append(jsonObjs.opt(i).toString() + ",");
						    }
							imgsrc =sb.toString().split(",");
							String strsrc=new JSONObject(DataProvider.res).getString("srcTitle");
						MyApplication.imageLoader.displayImage(strsrc, titleimg,new DisplayImageOptions.Builder().cacheInMemory(

								).cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build());
						// Runs only if both srcList and srcTitle were read; a JSON error skips it,
						// and no pages are built.
						initview();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					
					// Runs whether or not parsing succeeded, so the loading dialog is always
					// closed.
					MyTools.dismissLoadingDialog();
					super.onPostExecute(result);
				}


			}.execute("");
		}
}
