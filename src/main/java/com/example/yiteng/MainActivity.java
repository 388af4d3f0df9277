/*
 * Hosts the main screen: a TabHost whose tabs each run a separate activity, a five-button radio
 * bar that switches tabs, and a top bar that shows either a text title or a remote image.
 * initView() builds the tabs and the bar, registers this instance as MyApplication.ma, and shows
 * the push dialog when a message is pending. initListener() binds the radio buttons to tab tags.
 * back() handles all back navigation by mapping the current tab tag to a parent tag or to an exit
 * prompt, and the static title() changes the header from any class.
 */
package com.example.yiteng;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.yiteng.anxin.AnxinActivity;
import com.example.yiteng.base.BaseTabActivity;
import com.example.yiteng.chaxun.ChaxunActivity;
import com.example.yiteng.chaxun.MyMap;
import com.example.yiteng.home.HomePage;
import com.example.yiteng.home.OnlyActivity;
import com.example.yiteng.home.ProductActivity;
import com.example.yiteng.more.More;
import com.example.yiteng.rixian.RixianActivity;
import com.example.yiteng.util.CacheManager;
import com.example.yiteng.util.MyTools;
import com.example.yiteng.view.WebviewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

public class MainActivity extends BaseTabActivity {

	/**
	 * Static so that title() can reach the header views; they are assigned only in initView(), so
	 * title() must not run before it.
	 */
	private static ImageView topimg;
	public static TabHost tabHost;

	private static LinearLayout headbg;
	public RadioButton rbHome;// 首页
	public RadioButton rbCategory;
	public RadioButton rbQuery;
	public RadioButton rbPromotions;
	public RadioButton rbMore;
	RadioGroup radiogroup;
	private Button back;
	private static TextView tv_title;
	private Button search;
	Button newxinxi;
	/**
	 * Last count passed to havenew(). removenew() hides the badge but leaves this value as it is.
	 */
	public static String xinxinum="0";
	@Override
	protected void initView() {
		setContentView(R.layout.activity_main);

		topimg = (ImageView) findViewById(R.id.topimg);
		headbg = (LinearLayout) findViewById(R.id.view_topbar);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		tv_title = (TextView) findViewById(R.id.tvTitle);
		newxinxi = (Button) findViewById(R.id.newxinxi);

		// Every tab gets an empty indicator and is addressed by its tag; these tags are the keys
		// the radio listeners and back() compare against.
		tabHost = this.getTabHost();
		tabHost.addTab(tabHost.newTabSpec("Home")
				.setIndicator("")
				.setContent(new Intent(this, HomePage.class)));
		tabHost.addTab(tabHost.newTabSpec("Home2")
				.setIndicator("")
				.setContent(new Intent(this, Second.class)));
		tabHost.addTab(tabHost.newTabSpec("Home2d")
				.setIndicator("")
				.setContent(new Intent(this, OnlyActivity.class)));
		Intent it = new Intent(this, WebviewActivity.class);
		it.putExtra("url", "http://m.portal.example/");
		// The web tab receives its page address through the "url" extra.
		tabHost.addTab(tabHost.newTabSpec("Home2w").setIndicator("").setContent(it));
		tabHost.addTab(tabHost.newTabSpec("Rixian").setIndicator("").setContent(new Intent(MainActivity.this, RixianActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("Map").setIndicator("")
				.setContent(new Intent(this, MyMap.class)));

		tabHost.addTab(tabHost.newTabSpec("Product").setIndicator("").setContent(new Intent(this, ProductActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("Serch").setIndicator("")
				.setContent(new Intent(this, ChaxunActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("More").setIndicator("")
				.setContent(new Intent(this, More.class)));
		rbHome = (RadioButton) findViewById(R.id.rb_home);
		rbQuery = (RadioButton) findViewById(R.id.rb_chanxun);
		rbCategory = (RadioButton) findViewById(R.id.rb_anxin);
		rbPromotions = (RadioButton) findViewById(R.id.rb_rixian);
		rbMore = (RadioButton) findViewById(R.id.rb_more);

		back = (Button) findViewById(R.id.btn_left);
		search = (Button) findViewById(R.id.btn_right);

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(MainActivity.this, SerchActivity.class);
				startActivity(i);

			}

		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		// Home is the first tab added, so it is the one TabHost shows at start, and this keeps the
		// radio bar in step with it.
		rbHome.setChecked(true);
		int screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		// Each button takes a fifth of the screen width, with height scaled to width; for a
		// 1080-pixel screen that is 216 by 1080*99/650 = 164 pixels, after integer division.
		LinearLayout.LayoutParams ll0 = new LinearLayout.LayoutParams(screenWidth/5, screenWidth*99/650);
		
		rbHome.setLayoutParams(ll0);
		rbCategory.setLayoutParams(ll0);
		rbPromotions.setLayoutParams(ll0);
		rbQuery.setLayoutParams(ll0);
		rbMore.setLayoutParams(ll0);

		// back() reads the tab host through this field, so it must be set before any back press.
		MyApplication.ma=this;
		//有推送消息时弹出提示框
		if(!MyApplication.tuisongstr.equals("-1")){
			
			// Any value other than the "-1" marker counts as a pending message; the Builder reads
			// the text from MyApplication itself.
			DialogTuisong.Builder diaBuilder = new DialogTuisong.Builder(ctx);
			 DialogTuisong dialogTuisong = diaBuilder.create();
				dialogTuisong.show();
		}
		


	}
	/**
	 * Shows the new-message badge with the given count and records that count in xinxinum.
	 */
	public void havenew(String num){
		newxinxi.setVisibility(View.VISIBLE);
		 newxinxi.setText(num);
		 xinxinum=num;
	}
	public void removenew(){
		newxinxi.setVisibility(View.GONE);
	

	}
	@Override
	protected void onPause() {
		// Applies the slide-left animation to the transition in progress when this activity
		// pauses.
		super.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		super.onPause();
	}

	@Override
	protected void initListener() {

		rbHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tabHost.setCurrentTabByTag("Home");
			}
		});
		rbCategory.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Set before the tab's activity starts. The "anxin" tab is added on demand here,
				// on the first tap, not in initView().
				MyApplication.zhuyeid = "00000000-0000-0000-0000-000000000002";
				// Adds the tab only if no activity is registered under "anxin" yet, so later taps
				// reuse it instead of adding the same tag again.
				if (getLocalActivityManager().getActivity("anxin") == null)
				tabHost.addTab(tabHost
						.newTabSpec("anxin")
						.setIndicator("")
						.setContent(
						new Intent(ctx, AnxinActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
				tabHost.setCurrentTabByTag("anxin");
			}
		});

		rbPromotions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
		

				tabHost.setCurrentTabByTag("Rixian");
			}
		});
		rbQuery.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				tabHost.setCurrentTabByTag("Serch");
			}
		});
		rbMore.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				tabHost.setCurrentTabByTag("More");
			}
		});

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void refreshData(int flag) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Runs back() on key-down only, so one press triggers it once; the event still goes on to
		// the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return super.dispatchKeyEvent(event);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			return super.dispatchKeyEvent(event);
		}
		// Any key other than back-down and delete is consumed here and never reaches the default
		// dispatch.
		return true;
	}

	public void back() {
		// Top-level tabs ask before exiting; confirming clears the cache folder under
		// CacheManager's root path and ends the process with System.exit(0). Home is matched
		// exactly, so tags such as "Home2" fall through to the last branch.
		if(MyApplication.ma.getTabHost().getCurrentTabTag().equals("Home")||tabHost.getCurrentTabTag().contains("Serch")||tabHost.getCurrentTabTag().contains("Rixian")||tabHost.getCurrentTabTag().equals("More")||tabHost.getCurrentTabTag().contains("anxin")){
			new AlertDialog.Builder(MainActivity.this)
			.setTitle("\u63d0\u793a")
			.setMessage("\u786e\u5b9a\u8981\u9000\u51fa\u5417?")
			.setPositiveButton(
					"\u786e\u5b9a",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							CacheManager cm = new CacheManager();
							String rootpath = cm.getRootPath();
							MyTools.clearCacheFolder(new File(rootpath), 7);
							System.exit(0);
						}
					}).setNegativeButton("\u53d6\u6d88", null)
	.create().show();
		}else if(tabHost.getCurrentTabTag().contains("MoreAbout")||tabHost.getCurrentTabTag().contains("MoreAboutleave")||tabHost.getCurrentTabTag().contains("userlogin")||tabHost.getCurrentTabTag().contains("UserPace")||tabHost.getCurrentTabTag().contains("userregister")){
			// Account and about pages step back to the More tab.
			tabHost.setCurrentTabByTag("More");
		}else if(tabHost.getCurrentTabTag().contains("Login")||tabHost.getCurrentTabTag().contains("fendian")){
			// Login and branch-list pages step back to the query tab.
			tabHost.setCurrentTabByTag("Serch");
		}else if(tabHost.getCurrentTabTag().contains("xieyi")){
			tabHost.setCurrentTabByTag("userregister");
		}else if(tabHost.getCurrentTabTag().contains("moremap")){
			tabHost.setCurrentTabByTag("fendian");
		}else if(tabHost.getCurrentTabTag().contains("Map")){
			// The Map tab steps back to the "moremap" tag.
			tabHost.setCurrentTabByTag("moremap");
		}else if(tabHost.getCurrentTabTag().contains("Second5")){
		

			// This branch must stay ahead of the generic "Second" branch, since "Second5" also
			// contains "Second" and would otherwise go straight to Home. When ishuandeng is false,
			// yetaiid becomes zhuyeid before the Second3 page is created on demand and shown.
			if(MyApplication.ishuandeng){
				tabHost.setCurrentTabByTag("Home");	
			}else{
			MyApplication.zhuyeid = MyApplication.yetaiid;
			if (getLocalActivityManager().getActivity("Second3") == null)
			tabHost.addTab(tabHost
					.newTabSpec("Second3")
					.setIndicator("")
					.setContent(
							new Intent(ctx, MeishiSecond.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
			tabHost.setCurrentTabByTag("Second3");}
		}else if(tabHost.getCurrentTabTag().contains("2")||tabHost.getCurrentTabTag().contains("Erwei")||tabHost.getCurrentTabTag().contains("Second")){
			// Catch-all for tags containing "2", "Erwei" or "Second", such as "Home2" or "Home2w",
			// which return Home; a tag matching no branch, such as "Product", leaves the current
			// tab as it is.
			tabHost.setCurrentTabByTag("Home");	
		}
	}

	/**
	 * Any string containing "http" is loaded as an image address into the header ImageView on a
	 * white bar, decoded as RGB_565 and cached in memory and on disc. Other strings become the
	 * text title on the normal bar background. str must not be null, since contains() is called on
	 * it.
	 */
	public static void title(String str) {

		if (!str.contains("http")) {
			headbg.setBackgroundResource(R.drawable.topbar_bg);
			topimg.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(str);
		} else {
			tv_title.setVisibility(View.GONE);

			headbg.setBackgroundColor(Color.WHITE);
			MyApplication.imageLoader.displayImage(
					str,
					topimg,
					new DisplayImageOptions.Builder().cacheInMemory()
							.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build());
			topimg.setVisibility(View.VISIBLE);
		}

	}
	

	


}
