/*
 * Shows a lottery event fetched from the server for this device and lets the user enter the draw
 * or view two lists. refresh() runs once from onCreate: it parses the event JSON, fills the text
 * views and header image, adds one thumbnail per picture URL, and builds an eight-entry prize
 * label array in MyApplication.jiangp. The draw button opens choujianguser only when the server's
 * reason is "能"; otherwise it toasts that reason. The two list buttons work only after refresh()
 * has set id. They fill the static arrayList and ishuojiang, then open a DialogShuoming.
 */
package com.example.choujiang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Choujiangimformation extends SwipeBackActivity {
	Context ctx = this;
	Button choujiang;
	Button btn_left;
	TextView actName;
	TextView actTime;
	TextView actContent;
	TextView actAdress;
	LinearLayout ly;
	LinearLayout lyout;
	JSONArray ja;
	JSONArray jasrc;
    /**
     * Static and empty until refresh() parses the event; the list buttons test it against ""
     * before fetching.
     */
    public static String id = "";
    /**
     * Static list that refreshhuojiang() and refreshjilu() clear and refill before showing the
     * dialog. Both store rows under the keys "name", "phone" and "prize".
     */
    public static ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
    /**
     * True while the winners list is loaded, false while the device's own records are loaded; set
     * just before each fetch.
     */
    public static Boolean ishuojiang = true;
    String deviceId;
    /**
     * Holds the toast text shown when the draw button is refused; it stays at this network-error
     * message until a full parse of the event replaces it with the server's reason.
     */
    String why ="网络出错，请检查你的网络是否开通";
    Button zhongjiangjilu;
    Button huojiangmingdan;
	/**
	 * Built once from ctx and reused, so each list fetch creates a new dialog from the same
	 * builder.
	 */
	DialogShuoming.Builder diaBuilder = new DialogShuoming.Builder(ctx);
    DialogShuoming dialogshuoming; 
    /**
     * Parsed event fields. The keys "adress" and "llingjiangtime" are read back under exactly
     * these spellings further down.
     */
    HashMap<String, Object> hm = new HashMap<String, Object>();
    TextView duijiangtime,lingjiangxuzhi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choujiangim);
		lyout=(LinearLayout) findViewById(R.id.lyout);
		// id is static, so it is cleared here to keep a value from an earlier instance from
		// enabling the list buttons before this screen's refresh succeeds.
		id ="";
		choujiang=(Button) findViewById(R.id.choujiang);
		btn_left=(Button) findViewById(R.id.btn_left);
		ly=(LinearLayout) findViewById(R.id.lyimg);
		actName=(TextView) findViewById(R.id.name);
		actTime=(TextView)findViewById(R.id.time);
		actAdress=(TextView)findViewById(R.id.adress);
		actContent=(TextView)findViewById(R.id.content);
		zhongjiangjilu=(Button) findViewById(R.id.zhongjiangjilu);
		duijiangtime=(TextView) findViewById(R.id.duijiangtime);
		lingjiangxuzhi=(TextView) findViewById(R.id.lingjiangxuzhi);
		choujiang.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The server answers "能" in "reason" when the draw is allowed
				if(why.equals("能"))
				{
				// Passes the draw count parsed by refresh(), this device's ID and the event id to
				// the draw screen.
				Intent intent = new Intent(Choujiangimformation.this, choujianguser.class);  
				// 把要传递的参数放入intent对象中  
				intent.putExtra("number", MyApplication.yao1yaonum);  
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				 deviceId = tm.getDeviceId();
				intent.putExtra("DID", deviceId);
				intent.putExtra("APPID", id);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else
				{
					Toast.makeText(ctx, why, Toast.LENGTH_LONG).show();
				}
				
			}
			
		});
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// The list-button listeners read id only when clicked, so it does not matter that
		// refresh() finishes after they are attached.
		refresh(); 
		initDialogs();
	}
	public  void initDialogs()
	{
		huojiangmingdan=(Button) findViewById(R.id.huojiangmingdan);
		huojiangmingdan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!id.equals(""))
				{
					refreshhuojiang();
				}else
				{
					Toast.makeText(ctx, "网络出错请确认您的网络是否打开", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		zhongjiangjilu.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				if(!id.equals(""))
				{
					refreshjilu();
				}else
				{
					Toast.makeText(ctx, "网络出错请确认您的网络是否打开", Toast.LENGTH_LONG).show();
				}
				
			}
		});
	}
	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			String str = "";
			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {

				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
				return DataProvider.getDataFromSer(
								Choujiangimformation.this,
								DataProvider.GETCHOUJIANGIMFORMATION+deviceId,"1", null, null, null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				MyTools.dismissLoadingDialog();

				// DataProvider.res is shared static state; when it is null, nothing is parsed, the
				// views stay empty, and why keeps its default, so the draw button only toasts.
				if (DataProvider.res != null) {

					str = DataProvider.res;
					try {
						JSONObject jsonObj = new JSONObject(str);
						// id is set before the other fields, so if a later key is missing, the
						// JSONException return leaves id set but skips filling the views and
						// updating why.
						id=jsonObj.get("id").toString();
						hm.put("id", jsonObj.get("id") );
						hm.put("intro", jsonObj.get("intro") );
						hm.put("name", jsonObj.get("name") );
						hm.put("reason", jsonObj.get("reason") );
						hm.put("time", jsonObj.get("time"));
						hm.put("adress", jsonObj.get("address"));
						hm.put("llingjiangtime", jsonObj.get("expiryTime"));
						hm.put("lingjiangxuzhi", jsonObj.get("notice"));
						hm.put("number", jsonObj.get("number"));
						MyApplication.yao1yaonum=jsonObj.getInt("number");
						ja= jsonObj.getJSONArray("prize");
						MyApplication.choujiangtopimg=jsonObj.get("srcTitle").toString();
						ImageView topimg=(ImageView)findViewById(R.id.titleimg);
						MyApplication.imageLoader.displayImage(MyApplication.choujiangtopimg, topimg, new DisplayImageOptions.Builder().cacheInMemory()
				                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build());
						// Only the first two "info" entries are read, each giving a content string
						// and an integer limit stored on MyApplication.
						JSONArray jy=jsonObj.getJSONArray("info");
						MyApplication.choujiangf=jy.getJSONObject(0).getString("content");
						MyApplication.choujiangfi=jy.getJSONObject(0).getInt("limit");
						MyApplication.choujiangs=jy.getJSONObject(1).getString("content");
						MyApplication.choujiangsi=jy.getJSONObject(1).getInt("limit");
						jasrc=jsonObj.getJSONArray("srcList");
						// Reached only if every field above parsed, so a partial response never
						// enables the draw.
						why = hm.get("reason").toString();
						
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
	                lingjiangxuzhi.setText(hm.get("lingjiangxuzhi").toString());
	                duijiangtime.setText(hm.get("llingjiangtime").toString());
					actName.setText(hm.get("name").toString());
					actTime.setText(hm.get("time").toString());
					actContent.setText(hm.get("intro").toString());
					actAdress.setText(hm.get("adress").toString());
					LinearLayout ly=(LinearLayout) findViewById(R.id.lyimg);
					StringBuffer sb = new StringBuffer();
					 // Filler count for eight slots. With 3 prizes this is 5, so each prize gets a
					 // "谢谢参与" before it, giving 6 entries, and the loop below pads the list to 8.
					 // With 8 or more prizes, no filler is added.
					 int xiexiegeshu = 8 - ja.length();
					for (int i = 0; i < ja.length(); i++) {
						try {
							// A prize entry that fails to parse is skipped without using up a
							// filler.
							JSONObject jo  = ja.getJSONObject(i);
							// Interleave "谢谢参与" entries with the prizes to fill the 8 slots
							if (xiexiegeshu>0) { 
								sb.append("谢谢参与," + jo.get("name") + ",");
								xiexiegeshu--;
							}else
							{
								sb.append(jo.get("name") + ",");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					for (int i = 0; i < jasrc.length(); i++) {

						try {
							// Each thumbnail is a quarter of MyApplication.fillw wide and 2/7 of
							// it high. For example, fillw 720 gives 180 by 205 after integer
							// division. The margins set two lines below apply because the same
							// params object is used.
							LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(MyApplication.fillw*1/4,MyApplication.fillw*2/7);
							LinearLayout imageLinerLayout = new LinearLayout(Choujiangimformation.this);	
							ImageView iv=new ImageView(Choujiangimformation.this);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							imageLinerLayout.addView(iv,imageLinerLayoutParames);
							imageLinerLayoutParames.setMargins(6,6,6,6);
							MyApplication.imageLoader.displayImage(jasrc.optString(i), iv, MyApplication.options );
							ly.addView(imageLinerLayout);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// split drops trailing empty strings, so the trailing comma is not counted as
					// an entry. With no prizes, "" splits to one element, and padding still stops
					// at eight labels.
					while (sb.toString().split(",").length<8) {
						sb.append("谢谢参与,");
					}
					// The eight labels are stored in MyApplication.jiangp.
					MyApplication.jiangp=sb.toString().split(",");
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}
	public void refreshhuojiang() {
		new LeAsyncTask<String, Void, List<?>>() {
			@Override
			protected void onPreExecute() {
				// Clearing before the fetch keeps the list limited to this response, even though
				// the earlier dialog may have shown older rows.
				arrayList.clear();
				ishuojiang = true;
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}
			@Override
			protected List<?> doInBackground(String... params) {		
				return DataProvider.getDataFromSer(
								Choujiangimformation.this,
								DataProvider.GETCHUOJIANGMINGDAN+id,"1", null, null, null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				MyTools.dismissLoadingDialog();
				if (DataProvider.res != null) {
					try {
						// If parsing fails partway, the rows added so far stay in arrayList and
						// the dialog still opens.
						JSONArray jsona=new JSONArray(DataProvider.res);
						for (int i = 0; i < jsona.length(); i++) {
							JSONObject jo=jsona.getJSONObject(i);
							HashMap<String, Object> hm = new HashMap<String, Object>();
							hm.put("name", jo.get("name").toString());
							hm.put("phone", jo.get("phone").toString());
							hm.put("prize",jo.get("prize") );
							arrayList.add(hm);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					dialogshuoming = diaBuilder.create();
		            dialogshuoming.show();
              
				}

				super.onPostExecute(result);
			}
		}.execute("");
	}
	
	public void refreshjilu() {
		new LeAsyncTask<String, Void, List<?>>() {
			@Override
			protected void onPreExecute() {
				arrayList.clear();
				ishuojiang = false;
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}
			@Override
			protected List<?> doInBackground(String... params) {		
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				return DataProvider.getDataFromSer(
								Choujiangimformation.this,
								DataProvider.GETJILU+tm.getDeviceId(),"1", null, null, null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				MyTools.dismissLoadingDialog();
				if (DataProvider.res != null) {
					try {
						JSONArray jsona=new JSONArray(DataProvider.res);
						for (int i = 0; i < jsona.length(); i++) {
							JSONObject jo=jsona.getJSONObject(i);
							HashMap<String, Object> hm = new HashMap<String, Object>();
							// The "time" value is stored under the "name" key so both lists use
							// the same row keys.
							hm.put("name", jo.get("time").toString());
							hm.put("phone", jo.get("phone").toString());
							hm.put("prize",jo.get("prize") );
							arrayList.add(hm);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					dialogshuoming = diaBuilder.create();
		            dialogshuoming.show();
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}		
}
