/*
 * Returns the private "setting" SharedPreferences file or an editor for it, looked up from the
 * given context on each call.
 */
package com.example.commenttest;

import android.content.Context;
import android.content.SharedPreferences;

public class SP {
	public static SharedPreferences getSp(Context context){
		return context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}
	public static SharedPreferences.Editor getSpEdit(Context context){
		return context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
	}
}
