/*
 * Shows a map of one store: onCreate only finds the StoreMapView, and onResume hands it the store
 * name and id that the store list put into MyApplication.
 */
package com.example.yiteng.chaxun;

import android.os.Bundle;

import com.example.yiteng.MyApplication;
import com.example.yiteng.R;

import baidumap.StoreMapView;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * The store map: marks the store chosen on the store list (MyApplication.mappic, its name, and
 * MyApplication.fendianid, its id) on the map bmapView.
 */
public class MyMap extends SwipeBackActivity {

	private StoreMapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymap_act);
		// bmapView in mymap_act must be a StoreMapView, or the cast throws.
		mapView = (StoreMapView) findViewById(R.id.bmapView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every visit: the store may have changed while this screen was kept as a tab
		mapView.showStore(MyApplication.mappic, MyApplication.fendianid);
	}
}
