package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update SDK's agent (served by no registry; its update service can't be
 * had). update() checks only on Wi-Fi, as the SDK does, and knows no newer release: it answers
 * 2 (no Wi-Fi) or 1 (no update) to the listener, posted to the main looper after it returns.
 */
public class UmengUpdateAgent {

	private static UmengUpdateListener listener;
	/** Whether the SDK itself would show the dialog for an update; this stand-in finds none. */
	private static boolean autoPopup = true;

	public static void update(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				NetworkInfo info = cm.getActiveNetworkInfo();
				boolean wifi = info != null && info.isConnected()
						&& info.getType() == ConnectivityManager.TYPE_WIFI;
				if (listener != null) {
					listener.onUpdateReturned(wifi ? 1 : 2, null);
				}
			}
		});
	}

	public static void setUpdateAutoPopup(boolean auto) {
		autoPopup = auto;
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	/** A plain dialog with the new version and its change log. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog).setPositiveButton("确定", null).show();
	}
}
