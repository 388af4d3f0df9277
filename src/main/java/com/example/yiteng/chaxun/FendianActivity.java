/*
 * Shows the details of one branch store. The store is chosen by the branch list page, which sets
 * MyApplication.fendianid and MyApplication.mappic before this page is opened. onCreate sizes the
 * picture, sets the title bar of the MainActivity shell to the store name and wires the navigation
 * and bus buttons. It then calls refresh, which loads the detail record in the background. The
 * returned list is ignored, and the shared DataProvider.res text is parsed into a ChaxunFendianXQ
 * to fill the picture and the text.
 */
package com.example.yiteng.chaxun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yiteng.MainActivity;
import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yitengsp.vo.ChaxunFendianXQ;
import com.example.yitengsp.vo.Secondvo;

import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.codehaus.jackson.map.ObjectMapper;

public class FendianActivity extends SwipeBackActivity {

	private Context ctx = this;
	private ImageView img;
	private TextView text;
	private Button daohangbt, busbt;

	public void onResume() {
		super.onResume();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fendian_act);

		img = (ImageView) findViewById(R.id.img);
		// The picture is half the screen width (MyApplication.fillw); for example, a width of 720
		// gives a height of 360.
		img.getLayoutParams().height = MyApplication.fillw * 1 / 2;
		text = (TextView) findViewById(R.id.text);
		// The title bar belongs to the host activity MyApplication.ma, not to this layout, so it
		// is changed through that shared reference.
		MainActivity.title(MyApplication.mappic);
		MyApplication.ma.findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		MyApplication.ma.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);

		daohangbt = (Button) findViewById(R.id.daohangbt);
		busbt = (Button) findViewById(R.id.busbt);

		daohangbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FendianActivity.this, MyMap.class);
				startActivity(intent);

			}
		});

		busbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FendianActivity.this, Bus.class);
				startActivity(intent);
			}
		});

		refresh();
	}

	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			private List<Secondvo> list;

			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				return DataProvider
						.getDataFromSer(ctx, DataProvider.GET_STOREXQ + MyApplication.fendianid, "1",
								null, null, null);

			}

			@Override
			protected void onPostExecute(List<?> result) {
				MyTools.dismissLoadingDialog();
				// The reply is taken from the shared DataProvider.res rather than from result;
				// when no reply came back, the picture and text stay empty.
				if (DataProvider.res != null) {
					ObjectMapper mapper = new ObjectMapper();
					// A parse error, or a null src, date, address or phone field (toString on
					// null), lands in the catch and leaves the view unfilled.
					try {
						ChaxunFendianXQ fendianXQ = mapper.readValue(DataProvider.res, ChaxunFendianXQ.class);
						MyApplication.imageLoader.displayImage(fendianXQ.getSrc().toString(), img,
								MyApplication.options);
						// The three fields are joined into one multi-line block: opening date,
						// then address, then phone.
						text.setText("开店时间：" + fendianXQ.getDate().toString() + "\n地址：" + fendianXQ.getAddress().toString()
								+ "\n电话：" + fendianXQ.getPhone().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}

}
