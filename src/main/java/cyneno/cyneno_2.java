/*
 * Runs a shake-to-draw screen. A shake from ShakeListener or a tap on the bell image calls yaoba,
 * which plays the ringing animation, vibrates, stops shake detection and calls refresh to ask the
 * server for a draw result. refresh sends a JSON query built by geturl from intent extras and the
 * device id. After a two-second delay it swaps the animation back out and shows a DialogYao with
 * the outcome. The static isyaoing flag keeps draws from overlapping, the static mShakeListener
 * lets the dialog restart detection, and MyApplication.yao1yaonum holds the remaining draw count.
 */
package cyneno;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.ImageUtil;
import com.example.yiteng.util.LeAsyncTask;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class cyneno_2 extends Activity {
	

	private AnimationDrawable animationDrawable;
ViewGroup.LayoutParams ps;
TextView firsttext,scendtext,text1,text2,text3;
	Vibrator mVibrator; 
	/**
	 * Set true when a draw starts and cleared by the dialog button, the back key or an unreadable
	 * response. While it is true, yaoba does nothing, so only one draw runs at a time.
	 */
	public static Boolean isyaoing=false;
	ImageView gf1;
	/**
	 * Static so that DialogYao and the dialog's key listener can restart detection once the result
	 * is dismissed.
	 */
	public static ShakeListener mShakeListener = null;
	Boolean f=false;
	
	Context ctx = this;

	/**
	 * content and bt hold the message and button label that DialogYao.Builder.create reads; dialog
	 * writes them before building.
	 */
	public static String content="";
	public static String bt="";
	
	/**
	 * Records whether the bell image currently shows a prize picture, so that a later no-prize
	 * result puts the bell drawable back.
	 */
	Boolean iswined = false;
	
	String check;
	String firstLine;String number;	String secondLine;String src;
    LinearLayout fl;
	ImageView lingdangimg;
    Button btn_left;
    private Button mDrawerBtn;
    
    

	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cyneno);
		 lingdangimg=(ImageView) findViewById(R.id.lingdangimg);
		gf1=(ImageView) findViewById(R.id.yaoba); 
		fl=(LinearLayout) findViewById(R.id.fl);
		btn_left=(Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The static flag would otherwise stay set for the next instance of this screen
				// and block yaoba there.
				isyaoing=false;
				finish();
				
			}
		});
		
		gf1.setVisibility(View.INVISIBLE);
		// The frame animation lives in the view's background and loops until stop is called from
		// refresh.
		gf1.setBackgroundResource(R.anim.lingdangdonghua);
		animationDrawable = (AnimationDrawable) gf1.getBackground();
 		animationDrawable.setOneShot(false);  	
 	
 		
 		text1=(TextView)findViewById(R.id.text1);
 		text2=(TextView)findViewById(R.id.text2);
 		text3=(TextView)findViewById(R.id.text3);
 		firsttext=(TextView) findViewById(R.id.firsttext);
 		scendtext=(TextView) findViewById(R.id.scendtext);
 		// A negative count is clamped to zero so the label never shows a negative number; zero
 		// also makes yaoba ignore shakes.
 		if(MyApplication.yao1yaonum<1)
 		{MyApplication.yao1yaonum=0;}
 		text2.setText(MyApplication.yao1yaonum+"次，");	
 		if(MyApplication.yao1yaonum==0)
 		{text3.setText("下次再来摇吧");}
 		
 		else{
 		text3.setText("继续摇摆");		}
		
 		mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// Both images share this one LayoutParams object, a square with sides of
		// MyApplication.fillw. refresh halves it for a prize, so yaoba restores the full size at
		// each draw.
		ps=lingdangimg.getLayoutParams();
		ps.height=MyApplication.fillw;
		ps.width=ps.height;
		lingdangimg.setLayoutParams(ps);
		gf1.setLayoutParams(ps);

		
	    
		mShakeListener = new ShakeListener(this);
		// A shake and a tap on the bell both go through yaoba, so both obey the same count and
		// isyaoing checks.
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			public void onShake() {
yaoba();
			
			}
		});
		lingdangimg.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				yaoba(); 
			}
		});

	}

	public void yaoba(){
		// With no draws left (yao1yaonum is 0), a shake or tap is ignored entirely.
		if(MyApplication.yao1yaonum==0)
		{
			return;
		}
			if(!isyaoing){
				ps.height=MyApplication.fillw;
				ps.width=ps.height;
				lingdangimg.setLayoutParams(ps);
			    isyaoing=true;
				startAnim();
				refresh();
				// Detection stops while the server answers, so extra shakes cannot start more
				// draws. It restarts only when the result dialog is dismissed or when refresh
				// fails to read the response.
				mShakeListener.stop();
				gf1.setVisibility(View.VISIBLE);
		        animationDrawable.start();

		        lingdangimg.setVisibility(View.INVISIBLE);
		        fl.setVisibility(View.INVISIBLE);
				 startVibrato();
				// The pattern waits 500 ms, vibrates 200, waits 500 and vibrates 200, ending at
				// 1400 ms, so the cancel at 2000 ms only ensures the vibration has stopped.
				new Handler().postDelayed(new Runnable() {
		            public void run() {
		                mVibrator.cancel();
		            }
		        }, 2000);
				
			}
	}
	public void startAnim (){
		gf1.setVisibility(View.VISIBLE);
        animationDrawable.start();
	}
	/**
	 * 摇一摇调用震动
	*/
	public void startVibrato(){
		 //开始震动，按规律数组震动一次，不重复
		 mVibrator.vibrate( new long[]{500, 200, 500, 200}, -1); 
	}
	
	/**
	 * 返回
	*/
	public void shake_activity_back(View v) {
		finish(); 
	}
	
	public void linshi(View v) {
		startAnim();
	}

	/**
	 * The listener is held in a static field, so it is stopped explicitly when the screen is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mShakeListener!=null){
			mShakeListener.stop();
		}
	}
	 /**
	  * The static fields are written first because DialogYao.Builder.create reads them. Any
	  * exception while building or showing is swallowed, and then no dialog appears.
	  */
	 public void dialog(String content,String bt1){
    		
    		try {
    			cyneno_2.content=content;
    			cyneno_2.bt=bt1; 			
    			 DialogYao.Builder diaBuilder = new DialogYao.Builder(ctx);
    	         DialogYao dialogYao = diaBuilder.create();
    			dialogYao.show();
    			 DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
    				    @Override
    				    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    				                // Only the first back press (repeat count 0) acts, doing what
    				                // the dialog button does. Returning true keeps that press from
    				                // reaching the activity.
    				                if (keyCode == KeyEvent.KEYCODE_BACK
    				                                && event.getRepeatCount() == 0) {
    				                	mShakeListener.start();
    									isyaoing=false;
    									dialog.dismiss();
    									return true;
    				                }
    				                return false;
    				            }

    				    };
    				    
    				    dialogYao.setOnKeyListener(keylistener);
    		} catch (Exception e) {
			}
    		
    		     	}
public void refresh(){
	
	
	
	 new LeAsyncTask<String, Void, List<?>>() {
	
		 	
		@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		
		@Override
			protected List<?> doInBackground(String... params) {
		// The query parameter is the URL-encoded text from geturl, stored in DataProvider.CYNENO
		// before the fetch.
		DataProvider.CYNENO="http://203.0.113.10:8013/APPActivity/?personInfo="+geturl();
				return  DataProvider.getDataFromSer(ctx, DataProvider.CYNENO,"1", null, null, null);
			}
		@Override
			protected void onPostExecute(List<?> result) {		
			// The result is read from DataProvider.res rather than from the returned list, and
			// null is treated as a network failure.
			if(DataProvider.res!=null)
				{
					try {
	 	 JSONObject jo = new JSONObject(DataProvider.res); 
	     check=jo.getString("check");
	     firstLine=jo.getString("firstLine");
	     number=jo.getString("number");
	     secondLine=jo.getString("secondLine");
	     src=jo.getString("src");
			// A src of "-1" takes the no-image path. The bell comes back if a prize picture was
			// showing, and after 2 s the dialog offers another draw unless number is "0".
			if(src.equals("-1")){
		
				scendtext.setTextColor(ctx.getResources().getColor(R.color.yao1yaob));
				if(iswined)
				{
					lingdangimg.setImageResource(R.drawable.liangdang);	iswined=false;}
				// Color.alpha(255) takes the top byte of 255, which is 0, so the background
				// becomes fully transparent and the prize background is cleared.
				fl.setBackgroundColor(Color.alpha(255));
				
				new Handler().postDelayed(new Runnable() {
		            public void run() {
				        gf1.setVisibility(View.INVISIBLE);
				        animationDrawable.stop();
				        lingdangimg.setVisibility(View.VISIBLE);
				        fl.setVisibility(View.VISIBLE);
			        if(!number.equals("0"))
			        {dialog(firstLine+secondLine+"\n您今天还有"+number+"次抽奖机会","继续抽奖");
			        }else{
			        	dialog(firstLine+secondLine+"\n您今天的抽奖机会已用完，\n下次再来吧","确定");

			        }
		            }
				},2000);			
			}
			else{	
				// Any other src is used as an image address. The image shrinks to half of fillw
				// (600 becomes 300) and is loaded through both ImageUtil and the image loader, and
				// the prize dialog follows after 2 s.
				ps.height=MyApplication.fillw/2;
				ps.width=ps.height;
				lingdangimg.setLayoutParams(ps);
				gf1.setVisibility(View.INVISIBLE);
		        scendtext.setTextColor(ctx.getResources().getColor(R.color.yao1yaor));
		       ImageUtil.setDrawable(lingdangimg, src, ctx);
		        
		        iswined=true;
		    MyApplication.imageLoader.displayImage(src, lingdangimg,MyApplication.options);
	         fl.setBackgroundResource(R.drawable.yao1yaowinbg);
	         new Handler().postDelayed(new Runnable() {
		            public void run() {
		            	ps.height=MyApplication.fillw/2;
						ps.width=ps.height;
						lingdangimg.setLayoutParams(ps);
				        gf1.setVisibility(View.INVISIBLE);
				        animationDrawable.stop();
				        lingdangimg.setVisibility(View.VISIBLE);
				        fl.setVisibility(View.VISIBLE);
				        dialog(firstLine+"\n"+secondLine,"领奖");
		            }
				},2000);			
				}
						
						// The labels and the stored count update at once, before the delayed
						// dialog. If number does not parse as an int, the catch block runs after
						// the views above have already changed.
						firsttext.setText(firstLine);
						scendtext.setText(secondLine);
						text2.setText(number+"次，");
	
						if(number.equals("0")){
							text3.setText("下次再来摇吧");
									}else{text3.setText("继续摇摆");
						}
						MyApplication.yao1yaonum=Integer.parseInt(number);
					} catch (Exception e) {
					// Missing keys or a non-numeric number end up here. The animation is cleared
					// and shaking restarts without any dialog, so the user can shake again.
					e.printStackTrace();
					gf1.setVisibility(View.INVISIBLE);
					animationDrawable.stop();
					lingdangimg.setVisibility(View.VISIBLE);
					fl.setVisibility(View.VISIBLE);
					mShakeListener.start();
					isyaoing=false;
					}
					
				}
			else{
				// With no response the error dialog shows at once and the delayed block stops the
				// animation afterwards; shaking resumes when that dialog is dismissed.
				lingdangimg.setImageResource(R.drawable.liangdang);		
							firsttext.setText("");
							scendtext.setText("");
								lingdangimg.setVisibility(View.VISIBLE);
								fl.setVisibility(View.VISIBLE);
								gf1.setVisibility(View.INVISIBLE);
								fl.setBackgroundColor(Color.alpha(255));
								dialog("网络出错\n请检查您的网络是否连接","确定");
								new Handler().postDelayed(new Runnable() {
							            public void run() {
									        gf1.setVisibility(View.INVISIBLE);
									        animationDrawable.stop();
									        lingdangimg.setVisibility(View.VISIBLE);
									        fl.setVisibility(View.VISIBLE);
								            }
										},2000);		
		
			}
			super.onPostExecute(result);
			}
		 
	 }.execute("");
}
	 
	 /**
	  * Builds text such as {PIName:"A",PIIDCard:"…",…} with bare keys, where only the values are
	  * quoted by JSONObject.quote. A missing extra becomes the quoted word null through
	  * String.valueOf. The result is URL-encoded as UTF-8, and the fallback escapes only quotes
	  * and braces.
	  */
	 public String geturl() {
		
	       TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
	       
	       StringBuffer sb=new StringBuffer();
	      
				sb.append("{");
				sb.append("PIName:");
				sb.append(JSONObject.quote(String.valueOf(getIntent().getStringExtra("name"))));
				sb.append(",");
				sb.append("PIIDCard");
				sb.append(":");
				sb.append(JSONObject.quote(String.valueOf(getIntent().getStringExtra("sfz"))));
				sb.append(",");
				sb.append("PIPhone");
				sb.append(":");
				sb.append(JSONObject.quote(String.valueOf(getIntent().getStringExtra("phone"))));
				sb.append(",");
				sb.append("PIPhoneAddress");
				sb.append(":");
				sb.append(JSONObject.quote(String.valueOf(tm.getDeviceId())));
				sb.append("}");
		
				String param;
				try {
					param = URLEncoder.encode(sb.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					param = sb.toString().replace("\"", "%22").replace("{", "%7b").replace("}", "%7d");
				}
		
		           return param; 
	       
	   }
public static Bitmap readBitMap(Context context, int resId) {
	BitmapFactory.Options opt = new BitmapFactory.Options();
	// RGB_565 stores 2 bytes per pixel instead of 4. inPurgeable and inInputShareable let the
	// platform free the pixels and decode them again from the stream.
	opt.inPreferredConfig = Bitmap.Config.RGB_565;
	opt.inPurgeable = true;
	opt.inInputShareable = true;
	// 获取资源图片
	InputStream is = context.getResources().openRawResource(resId);
	return BitmapFactory.decodeStream(is, null, opt);
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The first back press clears isyaoing and closes the screen; repeated presses fall through to
	// the default handling.
	if (keyCode == KeyEvent.KEYCODE_BACK
			&& event.getRepeatCount() == 0) {
		isyaoing=false;
		finish();

		return true;
	}
	return super.onKeyDown(keyCode, event);
}
}
