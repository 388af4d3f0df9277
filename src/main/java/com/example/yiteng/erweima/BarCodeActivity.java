/*
 * Shows trace details for a scanned code. The scan text passed as the "result" extra is turned
 * into a trace URL and fetched in the background through DataProvider. Jackson then maps the raw
 * JSON left in DataProvider.res into a ShipingSY, whose fields fill the text views and the
 * picture. When no data comes back, the screen shows a toast and closes itself.
 */
package com.example.yiteng.erweima;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.ImageUtil;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yitengsp.vo.ShipingSY;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class BarCodeActivity extends Activity{
	private Context ctx=this;
	ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>();
	private TextView name,chandi,tezheng,fangfa,jiqiao;
	private ImageView image;
	
	ShipingSY shipingSY;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode);
		image=(ImageView) findViewById(R.id.image);
		// Height is set to the screen width, so the picture area is as tall as the screen is wide.
		image.getLayoutParams().height=MyTools.getScreenWidth(ctx);
		image.setBackgroundResource(R.drawable.icon_default);
		name=(TextView) findViewById(R.id.name);
		chandi=(TextView) findViewById(R.id.chandi);
		tezheng=(TextView) findViewById(R.id.tezheng);
		fangfa=(TextView) findViewById(R.id.fangfa);
		jiqiao=(TextView) findViewById(R.id.jiqiao);
		refresh();
		initdaohang();
		
		
	  }
	
	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			private List<ShipingSY> list;

			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			protected List<?> doInBackground(String... params) {
				shipingSY=null;
				String re = getIntent().getStringExtra("result");
				// Every "/j/" segment becomes "/data/", so a scan like a/j/7 becomes a/data/7;
				// only results that then start with GET_SHIPINGSY are fetched.
				String url = re.replace("/j/", "/data/");
				if (!url.startsWith(DataProvider.GET_SHIPINGSY)) {
					// Clearing res makes onPostExecute take the no-trace branch, which shows the
					// toast and finishes.
					DataProvider.res = null;
					return null;
				}
				// The returned list is ignored: for trace URLs the data arrives only in
				// DataProvider.res, which onPostExecute reads on the UI thread.
				return DataProvider.getDataFromSer(ctx, url, "1",
						null, null, null);// 这个传啥都一样
			}

			protected void onPostExecute(List<?> result) {

				if (DataProvider.res != null) {

					ObjectMapper mapper = new ObjectMapper();
					try {

						// A parse failure is only printed; the screen keeps its default picture
						// and empty fields, and the dialog is still dismissed below.
						shipingSY = mapper.readValue(DataProvider.res, ShipingSY.class);
						init();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {

					Toast.makeText(ctx, "此产品暂没有溯源", Toast.LENGTH_LONG).show();

					finish();

				}
				MyTools.dismissLoadingDialog();
				// Clears the shared slot so a later reader does not see this response.
				DataProvider.res = null;
				super.onPostExecute(result);
			}
		}.execute("");

	}
	private void init() {
	if(shipingSY!=null){
		name.setText(shipingSY.getLblItemName().toString());
		chandi.setText(shipingSY.getAgriGrowerBase().toString());
		tezheng.setText(shipingSY.getLblVendor().toString());
		fangfa.setText(shipingSY.getCmntRecommend().toString());
		jiqiao.setText(shipingSY.getCmntCultivation().toString());
		ImageUtil.setDrawable1(image, shipingSY.getImageURI().toString(), ctx);
	}
		
	}
	
	
	public void initdaohang() {

		TextView title = (TextView) findViewById(R.id.tvTitle);

		title.setText("溯源");

		Button left = (Button) findViewById(R.id.btn_left);
		Button right = (Button) findViewById(R.id.btn_right);
		right.setVisibility(View.INVISIBLE);

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back closes the screen; every other key except delete is reported as handled and never
		// reaches the views.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {

			return super.dispatchKeyEvent(event);

		}
		return true;
	}
}
