/*
 * Builds the More page. init binds the menu rows, sizes two banner images, reads the push
 * preference and starts refresh, which loads banner and icon URLs from the server into the image
 * views. The rows open About as a tab in MainActivity.tabHost, the comment screen, the login or
 * user page, a cache purge, the push on/off toggle, and an update check handled by gengxin. Push
 * state is kept in the ists SharedPreferences under istuisong, where "tui" means on and anything
 * else means off.
 */
package com.example.yiteng.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.commenttest.CommentActivity;
import com.example.yiteng.MainActivity;
import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.CacheManager;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yitengsp.vo.Secondvo;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.codehaus.jackson.map.ObjectMapper;

//我的页面
public class More extends SwipeBackActivity {
	private Context ctx = this;
	private ImageView khlyimg, jcgximg, xinxiimg, istuisong, userimg, moretopimg, midimg;
	public String src;
	private TextView about, kehuliuyan, weibofenxiang, xinxituisong, qingchu, user, jiancegenxin, jiechubangding;
	private Button newxinxi;
	String ists;
	/**
	 * Static, so other screens share it; it is set to 0 just before UserLogin is opened from this
	 * page.
	 */
	public static int loginFrom = 0;
	/**
	 * Hold the most recently parsed server arrays; only refresh writes them.
	 */
	private Secondvo.top[] tops;
	private Secondvo.bottom[] bottoms;

	@Override
	public void onResume() {
		super.onResume();
			
		MainActivity.title("更多");
		MyApplication.ma.findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
		MyApplication.ma.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_act);
		init();
		// ists is assigned inside init, so init must run first or this equals call throws a
		// NullPointerException.
		if (ists.equals("tui")) {
			istuisong.setBackgroundResource(R.drawable.tson);
		} else {
			istuisong.setBackgroundResource(R.drawable.tsoff);
		}

	}

	public void init() {
		user = (TextView) findViewById(R.id.user);
		userimg = (ImageView) findViewById(R.id.userimg);
		about = (TextView) findViewById(R.id.about);
		kehuliuyan = (TextView) findViewById(R.id.kehuliuyan);
		weibofenxiang = (TextView) findViewById(R.id.weibofenxiang);
		xinxituisong = (TextView) findViewById(R.id.xinxituisong);
		jiancegenxin = (TextView) findViewById(R.id.jiancegenxin);
		jiechubangding = (TextView) findViewById(R.id.jiechubangding);
		qingchu = (TextView) findViewById(R.id.qingchu);
		istuisong = (ImageView) findViewById(R.id.istuisong);
		midimg = (ImageView) findViewById(R.id.moremidimg);
		moretopimg = (ImageView) findViewById(R.id.moretopimg);
		moretopimg.getLayoutParams().width = MyApplication.fillw;
		// The banner keeps a 2:1 ratio of the full width. With integer math, a fillw of 721 gives
		// a height of 360.
		moretopimg.getLayoutParams().height = MyApplication.fillw * 1 / 2;
		moretopimg.setBackgroundResource(R.drawable.icon_default);
		midimg.getLayoutParams().width = MyApplication.fillw;
		midimg.getLayoutParams().height = MyApplication.fillw * 1 / 2;
		midimg.setBackgroundResource(R.drawable.moremidimg);
		khlyimg = (ImageView) findViewById(R.id.khlyimg);
		jcgximg = (ImageView) findViewById(R.id.jcgximg);
		xinxiimg = (ImageView) findViewById(R.id.xinxiimg);
		newxinxi = (Button) findViewById(R.id.newxinxi);
		// The badge shows the count only when xinxinum is neither "0" nor "-1"; for example, "2"
		// shows 2.
		if (!MainActivity.xinxinum.equals("0")&&!MainActivity.xinxinum.equals("-1")) {
			newxinxi.setVisibility(View.VISIBLE);
			newxinxi.setText(MainActivity.xinxinum);
		}
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The MoreAbout tab is added only when its activity does not exist yet, so later
				// taps just switch to it.
				if (MyApplication.ma.getLocalActivityManager().getActivity("MoreAbout") == null)
				MainActivity.tabHost.addTab(MainActivity.tabHost.newTabSpec(
						"MoreAbout").setIndicator("")
						.setContent(new Intent(More.this, About.class)));
				MainActivity.tabHost.setCurrentTabByTag("MoreAbout");
			}
		});
		kehuliuyan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ctx, CommentActivity.class));
			}
		});

		final SharedPreferences istssong = getSharedPreferences("ists", MODE_PRIVATE);
		// Defaults to "tui", so push is treated as on until the user turns it off.
		ists = istssong.getString("istuisong", "tui");
		jiancegenxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gengxin();
			}
		});
		qingchu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyTools.clearCacheFolder(new File(new CacheManager().getRootPath()), 7);
			}
		});

		istuisong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the stored value rather than ists, so the toggle follows the current
				// preference. A stored "butui" turns push on and writes "tui", and a stored "tui"
				// does the reverse. The preference and the JPush state change together.
				if (!istssong.getString("istuisong", "tui").equals("tui")) {
					istuisong.setBackgroundResource(R.drawable.tson);
					Toast.makeText(ctx, "推送功能开启", Toast.LENGTH_LONG).show();
					istssong.edit().putString("istuisong", "tui").commit();
					JPushInterface.resumePush(getApplicationContext());
				} else {
					istuisong.setBackgroundResource(R.drawable.tsoff);
					Toast.makeText(ctx, "推送功能关闭", Toast.LENGTH_LONG).show();
					istssong.edit().putString("istuisong", "butui").commit();
					JPushInterface.stopPush(getApplicationContext());
				}

			}
		});

		user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or missing loginusernum leads to UserLogin; any stored value opens
				// UserPace.
				if (ctx.getSharedPreferences("user_info", MODE_PRIVATE).getString(
						"loginusernum", "").equals("")) {
					loginFrom = 0;
					startActivity(new Intent(ctx, UserLogin.class));
				} else {
					startActivity(new Intent(ctx, UserPace.class));
				}

			}
		});
		refresh();
	}

	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			private List<Secondvo> list;

			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);

				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				// The fixed ID is appended to GET_FENLEI. The returned list is unused, and the
				// response is read from DataProvider.res below.
				return DataProvider.getDataFromSer(ctx,
						DataProvider.GET_FENLEI
								+ "00000000-0000-0000-0000-000000000001", "1",
						null, null, null);

			}

			protected void onPostExecute(List<?> result) {
				MyTools.dismissLoadingDialog();
				if (DataProvider.res != null) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						Secondvo secondvo = mapper.readValue(DataProvider.res,
								Secondvo.class);
						tops = secondvo.getTop();
						bottoms = secondvo.getBottom();
						// The response must carry at least three bottom entries and one top entry.
						// Fewer throws an index exception, caught below, which skips the remaining
						// displayImage calls.
						MyApplication.imageLoader.displayImage(
								bottoms[0].getSrc().toString(),
								khlyimg, MyApplication.options);
						MyApplication.imageLoader.displayImage(
								bottoms[1].getSrc().toString(),
								jcgximg,  MyApplication.options);
						MyApplication.imageLoader.displayImage(
								bottoms[2].getSrc().toString(),
								xinxiimg, MyApplication.options);
						// userimg reuses the third bottom entry's source, the same one used for
						// xinxiimg.
						MyApplication.imageLoader.displayImage(
								bottoms[2].getSrc().toString(),
								userimg,  MyApplication.options);
						MyApplication.imageLoader.displayImage(
								tops[0].getSrc().toString(),
								moretopimg,  MyApplication.options);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				super.onPostExecute(result);
			}

		}.execute("");
	}

	public void gengxin() {
		UmengUpdateAgent.update(ctx);
		// Automatic popup is turned off so the listener below decides what to show; on status 0 it
		// opens the update dialog itself.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Status values other than 0 to 3 match no case, so no message is shown.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(ctx, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(ctx, "已是最新版本，无需更新", Toast.LENGTH_SHORT)
							.show();
					break;
				case 2: // none wifi
					Toast.makeText(ctx, "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(ctx, "超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

}
