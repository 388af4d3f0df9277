/*
 * Static helpers shared by the screens. getURLData and getURLDatautf8 both go through get, which
 * escapes the address, fetches it with fixed timeouts and returns the body as text or null, so
 * callers only need to test for null. The loading dialog is one static ProgressDialog:
 * showLoadingDialog replaces it and dismissLoadingDialog clears it, so at most one is open at a
 * time. The other methods stand alone.
 */
package com.example.yiteng.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.yiteng.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Helpers the screens share: HTTP GET, the loading dialog, screen sizes, list heights, the cache
 * folder and input checks.
 */
public class MyTools {

	private static ProgressDialog loadingDialog;

	/** GET of the whole URL; the body in the charset the server names (UTF-8 if none), or null on any failure. */
	public static String getURLData(String url) {
		return get(url, null);
	}

	/** GET of the whole URL, the body read as UTF-8; null on any failure. */
	public static String getURLDatautf8(String url) {
		return get(url, "UTF-8");
	}

	/**
	 * A null charset means it is read from Content-Type. Any failure ends in null: a bad URL, a
	 * timeout, a status other than 200 or an unknown charset name. finally always disconnects.
	 */
	private static String get(String url, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(escape(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			if (charset == null) {
				String type = conn.getContentType();
				int i = type == null ? -1 : type.toLowerCase().indexOf("charset=");
				// For "text/html; charset=GBK", i is 11 and the charset becomes GBK. No header, or
				// no charset in it, gives UTF-8.
				charset = i < 0 ? "UTF-8" : type.substring(i + 8).trim();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString(charset);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Percent-encodes, as UTF-8, the characters a URL may not carry raw (spaces, Chinese text); escapes already there stay. */
	private static String escape(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			// Printable ASCII from 0x21 to 0x7e passes except the listed characters, so the '%' of
			// an existing %20 stays. A space becomes %20, and each UTF-8 byte of a Chinese
			// character becomes its own %XX.
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				sb.append('%').append(String.format("%02X", c));
			}
		}
		return sb.toString();
	}

	/** Shows the one loading dialog; a tab's screen shows it on the tab container's window. */
	public static void showLoadingDialog(Context ctx) {
		dismissLoadingDialog();
		if (ctx instanceof Activity && ((Activity) ctx).getParent() != null) {
			ctx = ((Activity) ctx).getParent();
		}
		loadingDialog = new ProgressDialog(ctx);
		loadingDialog.show();
		// This is set after show because the dialog builds its own content when first shown, which
		// would replace a layout set earlier.
		loadingDialog.setContentView(LayoutInflater.from(ctx).inflate(R.layout.progressdialog, null));
	}

	public static void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public static int getScreenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/** Gives a list that sits in a scrolling page the height of all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The height is the rows plus the dividers between them: three 100 px rows with a 2 px
		// divider give 304, and no rows give 0.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/** Deletes the files under dir that are older than numDays days; returns how many. */
	public static int clearCacheFolder(File dir, long numDays) {
		int deleted = 0;
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return 0;
		}
		// numDays is a long, so the product is computed in long. 0 days makes any file modified
		// before now a candidate.
		long before = System.currentTimeMillis() - numDays * 24 * 60 * 60 * 1000;
		for (File child : children) {
			if (child.isDirectory()) {
				// Subfolders are emptied first. A folder is then counted only if it is old and
				// delete succeeds, which File.delete does not do while the folder still holds
				// files.
				deleted += clearCacheFolder(child, numDays);
			}
			if (child.lastModified() < before && child.delete()) {
				deleted++;
			}
		}
		return deleted;
	}

	public static Bitmap getRoundCornerImage(Bitmap bitmap, int radius) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	/** Full-width characters to half-width, so that a TextView wraps the text evenly. */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Full-width forms U+FF01 to U+FF5E sit 0xFEE0 above ASCII: U+FF21 minus 0xFEE0 is
			// 0x41, 'A'.
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uff00' && c[i] < '\uff5f') {
				c[i] = (char) (c[i] - 0xfee0);
			}
		}
		return new String(c);
	}

	/** A user name: a letter, then letters or digits, 6 to 15 in all. */
	public static boolean isUserNO(String s) {
		// A letter plus 5 to 14 more, and matches needs the whole string to fit: "a12345" passes,
		// "1abcde" fails.
		return s.matches("[a-zA-Z][a-zA-Z0-9]{5,14}");
	}

	/** A password: 6 to 15 letters or digits. */
	public static boolean isPassword(String s) {
		return s.matches("[a-zA-Z0-9]{6,15}");
	}

	public static boolean isEmail(String s) {
		return s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
