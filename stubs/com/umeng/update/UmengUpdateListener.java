package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's callback (served by no registry). status: 0 an update is
 * there, 1 none, 2 no Wi-Fi, 3 time-out; the response is null unless status is 0.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int status, UpdateResponse response);
}
