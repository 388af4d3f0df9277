/*
 * Static helpers for the message screens that hold no state. They reach the input method and
 * connectivity services through the given Context, screen text against a fixed word list, and turn
 * times into readable strings.
 */
package com.example.commenttest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the message board: soft keyboard, network state, sensitive words and time stamps.
 */
public class MyTools {

	/** Words a message may not contain (compared ignoring case). */
	private static final String[] BAD_WORDS = { "傻逼", "傻b", "煞笔", "操你", "草泥马", "他妈的",
			"你妈", "贱人", "婊子", "王八蛋", "混蛋", "去死", "fuck", "shit" };

	/** Focuses the EditText and opens the soft keyboard on it. */
	public static void showSoftInput(Context context, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Closes the soft keyboard of the EditText's window. */
	public static void hideSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** Whether the text contains a sensitive word. */
	public static boolean isHaveBadWord(String text) {
		// text must not be null. Lowering with Locale.ROOT only changes Latin letters, and
		// contains matches a word anywhere inside the text.
		String s = text.toLowerCase(Locale.ROOT);
		for (String w : BAD_WORDS) {
			if (s.contains(w)) {
				return true;
			}
		}
		return false;
	}

	/** Whether a network connection is up. */
	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which counts as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The current time in ms. */
	public static long getNowTimeStamp() {
		return System.currentTimeMillis();
	}

	/** A time in ms as "yyyy-MM-dd HH:mm:ss". */
	public static String timeStamp2Str(long timeStamp) {
		// A new formatter is made on each call, as SimpleDateFormat is not thread-safe; the time
		// is shown in the device's time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(timeStamp));
	}
}
