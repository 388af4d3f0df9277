package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the JPush SDK's entry point (served by no registry; its push service can't be
 * had): it keeps whether push is stopped, and sendMessage plays the push server sending this app
 * a message, delivered as the SDK's broadcast to the app's receiver unless push is stopped.
 */
public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static boolean stopped;

	/**
	 * Only sets a flag and ignores the context; the JPush SDK's stopPush stops the push service
	 * itself.
	 */
	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	/** The push server sends the app a message (title, text); while push is stopped none arrives. */
	public static void sendMessage(Context context, String title, String message) {
		if (!stopped) {
			context.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
					.putExtra(EXTRA_TITLE, title).putExtra(EXTRA_MESSAGE, message));
		}
	}
}
