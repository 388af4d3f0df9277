/*
 * Wraps android.util.Log behind the ISSHOW switch, and String.valueOf logs a null message as
 * "null". getTraceInfo builds a "Class--method--" prefix from the stack.
 */
package com.example.commenttest;

import android.util.Log;

/**
 * 日志管理类
 *
 */
public class MyLog {
	/**
	 * Every logging method checks this flag; when it is false, nothing is logged.
	 */
	private static final boolean ISSHOW = true;
	
	public static void i(String tag,String msg) {
		if(ISSHOW)
			Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag,String msg) {
		if (ISSHOW)
			Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag,String msg) {
		if (ISSHOW)
			Log.d(tag, String.valueOf(msg));
	
	}

	public static void v(String tag,String msg) {
		if (ISSHOW)
			Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag,String msg) {
		if (ISSHOW)
			Log.w(tag, String.valueOf(msg));
	}

	/**
	 * @return 返回调用者的 类名--方法名--
	 */
	public static String getTraceInfo() {
		StringBuffer sb = new StringBuffer();

		// Index 0 is getTraceInfo, 1 is its caller, and 2 is the caller's caller. For example, if
		// A.run calls B.log and B.log calls getTraceInfo, the result is "A--run--". Only the part
		// after the last dot of the class name is kept.
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		String[] classNameArray = stacks[2].getClassName().split("\\.");//获取类.
		sb.append(classNameArray[classNameArray.length-1]).append("--").append(stacks[2].getMethodName())
				.append("--")
				;

		return sb.toString();
	}

}
