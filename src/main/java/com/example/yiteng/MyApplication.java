/*
 * Sets up, in onCreate, the state the screens share through static fields: the screen width, the
 * preferences file, and one configured image loader with its display options. The other fields
 * start empty and are filled by the screens as the user moves through them. Anything read before
 * onCreate runs is still null or zero.
 */
package com.example.yiteng;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the state the screens share as static fields.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	/** The tab container, set by MainActivity. */
	public static MainActivity ma;
	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;
	/** Screen width in px. */
	public static int fillw;
	/** Height of the last image set by ImageUtil.setDrawable1. */
	public static int huodong3h;

	/** Push message shown at start-up; "-1" means none. */
	public static String tuisongstr = "-1";
	/**
	 * Title of the push message; PushReceiver sets it together with tuisongstr.
	 */
	public static String tuisongstrtitle = "";

	/** Current channel id and name. */
	public static String zhuyeid = "";
	public static String zhuyename = "";
	/** Last food channel id, for back() from "Second5". */
	public static String yetaiid = "";
	/** Back from "Second5" goes home when set. */
	public static boolean ishuandeng;

	/** Selected store. */
	public static String mappic = "";
	public static String fendianid = "";
	/** Saved member card numbers. */
	public static SharedPreferences sp;

	/** Lottery state, filled by Choujiangimformation. */
	public static int yao1yaonum;
	public static String choujiangtopimg;
	public static String choujiangf;
	public static String choujiangs;
	public static int choujiangfi = -1;
	public static int choujiangsi = -1;
	/**
	 * Prize labels. Circleview shows entry i in slot i and leaves a slot blank when the array is
	 * null, too short, or holds null there.
	 */
	public static String[] jiangp;

	/**
	 * Null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		fillw = getResources().getDisplayMetrics().widthPixels;
		// A file private to this app, named passwordFile.
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		// While an image loads the stub icon shows. Loaded images are cached in memory and on disc
		// and decoded as RGB_565, two bytes a pixel instead of four.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_default)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		// The default options show no stub: HuodongFianlly displays each loaded picture again at
		// its new size, and a stub would stay in its place.
		imageLoader.init(new ImageLoaderConfiguration.Builder(this)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build());
	}
}
