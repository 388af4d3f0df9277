/*
 * Lists the branch stores and opens the detail page for the one tapped. refresh loads the
 * Rixianfendian list in the background and turns each entry into a map with id, name and src keys.
 * getData then binds these maps to a RixianListviewAdapter. A tap stores that row's name and id in
 * MyApplication.mappic and MyApplication.fendianid, then switches the MainActivity tab host to the
 * "moremap" tab, which hosts FendianActivity.
 */
package com.example.yiteng.chaxun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.yiteng.MainActivity;
import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yiteng.view.RixianListviewAdapter;
import com.example.yitengsp.vo.Rixianfendian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class FendianChaxunActivity extends SwipeBackActivity {
	private Context ctx = this;
	private ListView list;
	/**
	 * Rows are appended here and never removed; both the adapter and the click handler read from
	 * this same list by position.
	 */
	ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>();
	private ImageView more_wenjiang;
	private ImageView more_chunxi;
	private ImageView more_shuangnan;
	private ImageView more_jianshe;
	private ImageView more_gaoxin;
	private ImageView more_jinghua;

	@Override
	public void onResume() {
		super.onResume();
		// The title and buttons of the shared host bar are reset on every resume, because other
		// tabs change them while this page is hidden.
		MainActivity.title("分店查询");
		MyApplication.ma.findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		MyApplication.ma.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rixian_act);
		ctx = this;
		list = (ListView) findViewById(R.id.rlist);
		refresh();
	}

	private void getData(ArrayList<HashMap<String, Object>> listHm) {

		RixianListviewAdapter adapter = new RixianListviewAdapter(this, listHm);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// These two values must be set before the tab switch, because FendianActivity
				// reads them in onCreate to choose its title and the store to load.
				MyApplication.mappic = listHm.get(position).get("name").toString();
				MyApplication.fendianid = listHm.get(position).get("id").toString();
				// The "moremap" tab is added only the first time; later taps find the existing
				// activity and just switch to it.
				if (MyApplication.ma.getLocalActivityManager().getActivity("moremap") == null)
				MainActivity.tabHost.addTab(MainActivity.tabHost.newTabSpec("moremap").setIndicator("").setContent(
						new Intent(ctx, FendianActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

				MyApplication.ma.getTabHost().setCurrentTabByTag("moremap");

			}
		});

	}

	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			private List<Rixianfendian> list;

			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				return DataProvider.getDataFromSer(ctx, DataProvider.GET_RIXIANFENDIAN, "1", null, null, null);

			}

			@Override
			protected void onPostExecute(List<?> result) {
				// On a null or empty reply, no adapter is set and the list stays blank, but the
				// loading dialog is still closed below.
				if (result != null && result.size() != 0) {
					// The unchecked cast relies on DataProvider returning Rixianfendian items for
					// GET_RIXIANFENDIAN.
					list = (List<Rixianfendian>) result;
					for (Rixianfendian fendian : list) {
						HashMap<String, Object> hm = new HashMap<String, Object>();
						hm.put("id", fendian.getId());
						hm.put("name", fendian.getName());
						hm.put("src", fendian.getSrc());
						listHm.add(hm);
					}
					getData(listHm);
				}
				MyTools.dismissLoadingDialog();
				super.onPostExecute(result);
			}
		}.execute("");
	}
}
