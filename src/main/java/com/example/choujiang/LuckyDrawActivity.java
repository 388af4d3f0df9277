/*
 * Runs a prize wheel that stops on the prize named in a server reply. onCreate labels eight prize
 * TextViews from MyApplication.jiangp, adds a Circleview sized to the screen width, and wires the
 * start and back buttons. Start calls netget, which builds a person record from the intent extras
 * and the device ID and fetches the reply on a background thread into the shared field str. The
 * thread then messages updateBarHandler, so pointStop runs on the main thread. pointStop picks the
 * wheel slot whose prize text occurs in the reply, shows the result after four seconds and allows
 * another draw after six.
 */
package com.example.choujiang;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.util.MyTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class LuckyDrawActivity extends SwipeBackActivity {

	Context ctx = this;
	Circleview circleview;
	TextView huojiangtext;// 显示抽奖结果

	TextView item1; // 奖品的显示
	TextView item2;
	TextView item3;
	TextView item4;
	TextView item5;
	TextView item6;
	TextView item7;
	TextView item8;
	/**
	 * Written by the worker thread in netget and read by pointStop only after the handler message.
	 * pointStop treats an empty value as a failed connection.
	 */
	String str = "";
	public static int pint = 0;
	/**
	 * Guards against overlapping draws. netget sets it, and only the delayed task in pointStop
	 * clears it.
	 */
	Boolean isxuanzhuan = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lucky_draw);

		ImageView topimg = (ImageView) findViewById(R.id.titleimg);
		MyApplication.imageLoader.displayImage(MyApplication.choujiangtopimg,
				topimg, new DisplayImageOptions.Builder().cacheInMemory()
						.cacheOnDisc().imageScaleType(ImageScaleType.NONE)
						.bitmapConfig(Bitmap.Config.ARGB_8888).build());

		huojiangtext = (TextView) findViewById(R.id.huojiangtext);

		item1 = (TextView) findViewById(R.id.imageView1);
		item2 = (TextView) findViewById(R.id.TextView01);
		item3 = (TextView) findViewById(R.id.imageView2);
		item4 = (TextView) findViewById(R.id.TextView03);
		item5 = (TextView) findViewById(R.id.imageView3);
		item6 = (TextView) findViewById(R.id.TextView02);
		item7 = (TextView) findViewById(R.id.imageView4);
		item8 = (TextView) findViewById(R.id.textView1);

		// jiangp must hold at least eight entries. Index i labels item(i+1), and pointStop passes
		// that same index to setStopPlace, so the labels and the wheel positions share the array
		// order.
		item1.setText(MyApplication.jiangp[0]);
		Log.d("sss0", MyApplication.jiangp[0]);
		item2.setText(MyApplication.jiangp[1]);
		Log.d("sss1", MyApplication.jiangp[1]);
		item3.setText(MyApplication.jiangp[2]);
		Log.d("sss2", MyApplication.jiangp[2]);
		item4.setText(MyApplication.jiangp[3]);
		Log.d("sss3", MyApplication.jiangp[3]);
		item5.setText(MyApplication.jiangp[4]);
		Log.d("sss4", MyApplication.jiangp[4]);
		item6.setText(MyApplication.jiangp[5]);
		Log.d("sss5", MyApplication.jiangp[5]);
		item7.setText(MyApplication.jiangp[6]);
		Log.d("sss6", MyApplication.jiangp[6]);
		item8.setText(MyApplication.jiangp[7]);
		Log.d("sss7", MyApplication.jiangp[7]);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.Lottery);
		WindowManager vm = this.getWindowManager();

		int scrwidth = vm.getDefaultDisplay().getWidth();

		// The wheel is given the screen width in pixels and fills the Lottery layout on top of its
		// other children.
		circleview = new Circleview(this, scrwidth);
		layout.addView(circleview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));

		findViewById(R.id.begin_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						netget();
					}
				});

		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 未在转动时开始转动，并向服务器请求抽奖结果
	public void netget() {

		 // Presses made while a draw is running are ignored until pointStop's six-second task
		 // clears the flag.
		 if (!isxuanzhuan) {
		isxuanzhuan = true;
		huojiangtext.setText("抽奖中...");

		// Called on the main thread before the request thread starts.
		circleview.setStopRoter(false);

		new Thread(new Runnable() {
			@Override
			public void run() {

				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// With extras name "A", sfz "B", phone "C" and device ID "D", this builds
				// {PIName:"A",PIIDCard:"B",PIPhone:"C",PIPhoneAddress:"D"}. The keys are unquoted,
				// and a missing extra is appended as the text null.
				StringBuffer sb = new StringBuffer();
				sb.append("{");
				sb.append("PIName:");
				sb.append("\"");

				sb.append(getIntent().getStringExtra("name"));
				sb.append("\"");
				sb.append(",");
				sb.append("PIIDCard");
				sb.append(":");
				sb.append("\"");
				sb.append(getIntent().getStringExtra("sfz"));
				sb.append("\"");
				sb.append(",");
				sb.append("PIPhone");
				sb.append(":");
				sb.append("\"");
				sb.append(getIntent().getStringExtra("phone"));
				sb.append("\"");
				sb.append(",");
				sb.append("PIPhoneAddress");
				sb.append(":");
				sb.append("\"");
				sb.append(tm.getDeviceId());
				sb.append("\"");
				sb.append("}");

				// Only quotes and braces are percent-escaped, so the example becomes
				// %7bPIName:%22A%22,...%7d. Every other character is placed in the query as it is.
				String str0 = sb.toString().replace("\"", "%22");
				str0 = str0.replace("{", "%7b");
				str0 = str0.replace("}", "%7d");

				str = "";
				str = MyTools.getURLData("http://203.0.113.1:8013/APPActivity?personInfo="
						+ str0);

				// Hands control back to the main thread, because pointStop touches views and shows
				// Toasts. The message code is not checked.
				updateBarHandler.sendEmptyMessage(1);
			}
		}).start();
		 }
	}

	Handler updateBarHandler = new Handler() {
		public void handleMessage(Message msg) {
			pointStop();

		}
	};

	/**
	 * Called once per draw through updateBarHandler, after str holds the reply.
	 */
	public void pointStop() {
		try {
			if (str.equals("")) {
				Toast.makeText(ctx, "网络连接失败", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			str = "网络连接失败";
		}

		// Every index whose prize text appears in the reply calls setStopPlace. For a reply
		// containing both jiangp[2] and jiangp[5], setStopPlace(2) runs first and setStopPlace(5)
		// last.
		int i = 0;
		Boolean iskechou = false;
		for (i = 0; i < MyApplication.jiangp.length; i++) {

			if (str.contains(MyApplication.jiangp[i])) {
				Log.d("sss", i + "");
				circleview.setStopPlace(i);
				iskechou = true;
			}
		}
		

		// When no prize matched, the raw reply is toasted and str is swapped for the fixed thanks
		// text. That text is searched the same way, so a slot labelled with it becomes the stop
		// place. If no slot carries that label, setStopPlace is not called at all.
		if (!iskechou) {
			Toast.makeText(ctx, str, Toast.LENGTH_LONG).show();
			
			  str = "谢谢参与";
	            

	            for (i = 0; i < MyApplication.jiangp.length; i++) {

	                if (str.contains(MyApplication.jiangp[i])) {
	                    Log.d("sss", i + "");
	                    circleview.setStopPlace(i);
	                }
	            }
		}

		// Both tasks run on the main looper. The result text appears at 4 s and the flag clears at
		// 6 s, so a new draw can start 2 s after the result is shown.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				huojiangtext.setText(str);
				
			}
		}, 4000);// 4秒后执行Runnable中的run方法

		new Handler().postDelayed(new Runnable() {
			public void run() {
				isxuanzhuan = false;
			}
		}, 6000);// 6秒后执行Runnable中的run方法

	}

}
