/*
 * Shows the transaction history of one card. The card number comes from the "id" extra. refresh
 * requests DataProvider.HUIYUANXQ with the encoded card number and pageNo=1, so only the first
 * page is loaded. Each ChaxunXQ becomes a map with money, yue, time and fendian keys, added to
 * listHm. The adapter already built over listHm is then attached to the list view.
 */
package com.example.yiteng.chaxun;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yiteng.view.huodongxiangqingAdapter;
import com.example.yitengsp.vo.ChaxunXQ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class HuiyuanxiangqingActivity extends SwipeBackActivity {

	private ListView listView;
	ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>();
	/**
	 * The adapter is created when the activity object is constructed, over this same listHm field;
	 * refresh fills the list and only then attaches the adapter.
	 */
	huodongxiangqingAdapter adapter = new huodongxiangqingAdapter(this, listHm);
	private TextView kahao;
	private Button left, right;
	private TextView title;

	private Context ctx = this;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiyuanxiangqing_act);
		listView = (ListView) findViewById(R.id.hxqlist);
		kahao = (TextView) findViewById(R.id.kahao);
		// The number shown here and the one used in the request both come from the same "id"
		// extra, so they always match.
		kahao.setText("卡号：" + getIntent().getStringExtra("id"));
		refresh();
		topbar();
	}

	public void topbar() {
		title = (TextView) findViewById(R.id.tvTitle);
		title.setText("卡号详情");
		left = (Button) findViewById(R.id.btn_left);
		right = (Button) findViewById(R.id.btn_right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HuiyuanxiangqingActivity.this.finish();
			}
		});
	}

	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			private List<ChaxunXQ> list;

			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				// the card number is escaped so it cannot add query parameters
				return DataProvider.getDataFromSer(ctx, DataProvider.HUIYUANXQ
						+ Uri.encode(getIntent().getStringExtra("id")) + "&pageNo=1", "1", null, null, null);

			}

			@Override
			protected void onPostExecute(List<?> result) {
				// A null or empty reply leaves the list without an adapter, so no rows appear, but
				// the loading dialog is still dismissed.
				if (result != null && result.size() != 0) {
					list = (List<ChaxunXQ>) result;
					for (ChaxunXQ chaxunXQ : list) {
						HashMap<String, Object> hm = new HashMap<String, Object>();
						hm.put("money", chaxunXQ.getAmount());
						hm.put("yue", chaxunXQ.getBalance());
						hm.put("time", chaxunXQ.getDate());
						hm.put("fendian", chaxunXQ.getShop());
						listHm.add(hm);
					}
					listView.setAdapter(adapter);

				}
				MyTools.dismissLoadingDialog();
				super.onPostExecute(result);
			}
		}.execute("");
	}
}
