package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the Umeng update SDK's agent (served by no registry; its update service can't be
 * had). update() checks only on Wi-Fi, as the SDK does: the newest release the service holds is
 * release.properties beside this class (the system property umeng.update.release names another
 * file for a run), newer when its versionCode is above the installed app's. It answers 0 with
 * that release, 1 (no update) or 2 (no Wi-Fi) to the listener, posted to the main looper after
 * it returns, and with auto popup on shows the update dialog itself.
 */
public class UmengUpdateAgent {

	private static UmengUpdateListener listener;
	/** Whether the SDK itself shows the dialog for an update. */
	private static boolean autoPopup = true;

	public static void update(final Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				NetworkInfo info = cm.getActiveNetworkInfo();
				boolean wifi = info != null && info.isConnected()
						&& info.getType() == ConnectivityManager.TYPE_WIFI;
				UpdateResponse newer = wifi ? newerRelease(context) : null;
				if (listener != null) {
					// Status 3 (time-out) never comes from this stub, since nothing goes over the
					// network; the Umeng SDK sends it when its server does not answer.
					listener.onUpdateReturned(newer != null ? 0 : wifi ? 1 : 2, newer);
				}
				if (newer != null && autoPopup) {
					showUpdateDialog(context, newer);
				}
			}
		});
	}

	/** The release the service holds if it is newer than the installed app, else null. */
	private static UpdateResponse newerRelease(Context context) {
		String path = System.getProperty("umeng.update.release");
		Properties release = new Properties();
		try (InputStream in = path != null ? new FileInputStream(path)
				: UmengUpdateAgent.class.getResourceAsStream("release.properties")) {
			release.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if (Integer.parseInt(release.getProperty("versionCode")) <= installed) {
				return null;
			}
		} catch (Exception e) {
			throw new IllegalStateException("release file " + path, e);
		}
		UpdateResponse response = new UpdateResponse();
		response.version = release.getProperty("versionName");
		response.updateLog = release.getProperty("updateLog");
		return response;
	}

	public static void setUpdateAutoPopup(boolean auto) {
		autoPopup = auto;
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	/** A plain dialog with the new version and its change log. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		// Shows only a close button; the Umeng SDK's update dialog offers to download and install
		// the new release.
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog).setPositiveButton("确定", null).show();
	}
}
