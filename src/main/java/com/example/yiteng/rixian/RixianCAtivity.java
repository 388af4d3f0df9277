/*
 * Shows the detail for one day entry. It is fetched with the id extra appended to
 * DataProvider.GET_RIXIANFENDIANDATEXIANGQING and parsed from DataProvider.res into a RixianZaoRi
 * with a build part and a foods part. Two image tabs switch the view: getmData fills three lists
 * for foods, using the morning, M and night adapters, while getData fills one list for build and
 * hides the other two with their headings. After a fetch the foods view is shown by default, and
 * the title changes from the name extra to the reply's date text. Both views scroll the ScrollView
 * back to the top once layout has run.
 */
package com.example.yiteng.rixian;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.ImageUtil;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yiteng.view.RixianCListViewAdapter;
import com.example.yiteng.view.RixianCListViewMAdapter;
import com.example.yiteng.view.RixianCListViewMmorningAdapter;
import com.example.yiteng.view.RixianCListViewMnightAdapter;
import com.example.yitengsp.vo.RixianZaoRi;
import com.example.yitengsp.vo.Rixianfendian;

import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.codehaus.jackson.map.ObjectMapper;

public class RixianCAtivity  extends SwipeBackActivity  {
	private Context ctx = RixianCAtivity.this;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private ListView list;
	private ListView list2;
	private ListView list3;
	private ScrollView sv;
	private ImageView rixian;
	private ImageView zaoshi;
	private ListView rixianList;
	private ListView zaoshiList;
	private String strDatetime;
	private ImageView image;
	/**
	 * build and foods stay null until refresh parses a reply; while they are null, the tab
	 * handlers show a toast instead of switching.
	 */
	private RixianZaoRi.build build;
	private RixianZaoRi.foods foods;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rixianc_act);
		
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		
		 sv = (ScrollView) findViewById(R.id.sv);
		image = (ImageView) findViewById(R.id.image);
		zaoshi = (ImageView) findViewById(R.id.zaoshi);
		rixian = (ImageView) findViewById(R.id.rixian);
		
		
		zaoshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(foods!=null){
         	    		getmData(foods);
                    }else{
                    	Toast.makeText(ctx,  "没有相关信息", Toast.LENGTH_LONG).show();
                    }
            }
    	});
		
		rixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(build!=null){
					   	getData(build);
                    }else{
                    	Toast.makeText(ctx,  "没有相关信息", Toast.LENGTH_LONG).show();
                    }
            }
		});
		// The header image takes two fifths of the screen height in integer maths, so a 1920 pixel
		// screen gives 1920*2/5 = 768.
		image.getLayoutParams().height=MyTools.getScreenHeight(ctx)*2/5;
	    // initdaohang runs before refresh, so the name extra shows as the title until the reply
	    // replaces it with its date text.
	    initdaohang();
		refresh();
	}
	private void getData(RixianZaoRi.build build) {
		ListView list = (ListView) findViewById(R.id.listview);
		ListView list2 = (ListView) findViewById(R.id.listview2);
		ListView list3 = (ListView) findViewById(R.id.listview3);
		list2.setVisibility(View.GONE);
		list3.setVisibility(View.GONE);
		text2.setVisibility(View.GONE);
		text3.setVisibility(View.GONE);
		text1.setText("日限");
		// The up and down drawables mark which tab is selected; getmData sets the opposite pair.
		zaoshi.setImageResource(R.drawable.zaoshidown);
		rixian.setImageResource(R.drawable.rixianup);
		image.setBackgroundResource(R.drawable.icon_default);
		// Any exception from loading the image is swallowed, so the list below is still filled and
		// icon_default stays as the background.
		try {
			ImageUtil.setDrawable2(image, build.getSrc().toString(), ctx);
		} catch (Exception e) {
		}
		
	
		RixianCListViewAdapter adapter1=new RixianCListViewAdapter(this,build);
        list.setAdapter(adapter1);		
		// The list sits inside sv, and MyTools sizes it only after its adapter is set.
		MyTools.setListViewHeightBasedOnChildren(list); 
		  // Posting queues the scroll on the UI thread behind pending layout, so it applies after
		  // the list heights change and returns the view to the top.
		  sv.post(new Runnable(){

		            @Override
		            public void run() {
		            	sv.smoothScrollTo(0, 0);	
		            }

		    	});  		
	}
	private void getmData(RixianZaoRi.foods foods) {
		ListView list = (ListView) findViewById(R.id.listview);
		ListView list2 = (ListView) findViewById(R.id.listview2);
		ListView list3 = (ListView) findViewById(R.id.listview3);
		list2.setVisibility(View.VISIBLE);
		list3.setVisibility(View.VISIBLE);
		text2.setVisibility(View.VISIBLE);
		text3.setVisibility(View.VISIBLE);
		text1.setText("早市");
		zaoshi.setImageResource(R.drawable.zaoshiup);
		rixian.setImageResource(R.drawable.rixiandown);
		image.setBackgroundResource(R.drawable.icon_default);
		ImageUtil.setDrawable2(image, foods.getSrc().toString(), ctx);
	
		RixianCListViewMAdapter adapter=new RixianCListViewMAdapter(this,foods);
	    RixianCListViewMmorningAdapter adapterm=new  RixianCListViewMmorningAdapter(this,foods);
	    RixianCListViewMnightAdapter adaptern=new  RixianCListViewMnightAdapter(this,foods);
        // The first list takes the morning adapter, the second the M adapter and the third the
        // night adapter, all built from the same foods object.
        list.setAdapter(adapterm);
        list2.setAdapter(adapter);		
        list3.setAdapter(adaptern);		
		MyTools.setListViewHeightBasedOnChildren(list2); 
		MyTools.setListViewHeightBasedOnChildren(list3); 
		MyTools.setListViewHeightBasedOnChildren(list); 
		  sv.post(new Runnable(){

		            @Override
		            public void run() {
		            	sv.smoothScrollTo(0, 0);	
		            }

		    	});  	
	}
	
	/**
	 * 刷新列表
	 * 
	 */
	public void refresh() {
		LeAsyncTask<String, Void, List<?>> task = new LeAsyncTask<String, Void, List<?>>() {

			private List<Rixianfendian> list;

			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				return DataProvider.getDataFromSer(
						ctx,
						DataProvider.GET_RIXIANFENDIANDATEXIANGQING+getIntent().getStringExtra("id"),
						"1", null, null, null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				// If reading the reply throws, the fields set before the failure keep their values
				// and the title keeps the name extra; foods, when present, is shown at once, while
				// build waits for a tap on the rixian tab.
				if(DataProvider.res!=null){
					   ObjectMapper mapper=new ObjectMapper();
						try {
							RixianZaoRi rixianZaoRi = mapper.readValue(DataProvider.res, RixianZaoRi.class);
							build=rixianZaoRi.getBuild();
							foods=rixianZaoRi.getFoods();
							strDatetime=rixianZaoRi.getStrDatetime().toString();
							TextView textView=(TextView) findViewById(R.id.tvTitle);
							textView.setText(strDatetime);
						} catch (Exception e) {
							e.printStackTrace();
						} 		
						if(foods!=null){
							getmData(foods);
						}
				}
				MyTools.dismissLoadingDialog();
				
				
				super.onPostExecute(result);
			}

		
		};
		task.execute("");
	}
	public void initdaohang() {
		TextView textView=(TextView) findViewById(R.id.tvTitle);
		textView.setText(getIntent().getStringExtra("name"));	
		Button left = (Button) findViewById(R.id.btn_left);
		Button right = (Button) findViewById(R.id.btn_right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RixianCAtivity.this.finish();
			}
		});
		
		
	}
 
}
