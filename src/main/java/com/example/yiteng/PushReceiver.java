/*
 * Copies the title and text of each delivered push message into the shared MyApplication fields,
 * overwriting any earlier one.
 */
package com.example.yiteng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * Takes a message the push service delivers and keeps its title and text for the popup that
 * MainActivity shows at its next start.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MyApplication.tuisongstrtitle = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
		// With no message extra this becomes null, not "-1".
		MyApplication.tuisongstr = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
	}
}
