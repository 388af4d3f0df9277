/*
 * Lists replies to messages left from this device. onCreate wires the back and new-message
 * buttons, then calls refresh to fetch from the server and fill the list. The fetch result is read
 * from the static DataProvider.res, not from the list the task returns. It is parsed into one map
 * per question with keys que, anw and time, and MyAdapter binds each map to a huifu_item row.
 */
package com.example.yiteng.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yiteng.MainActivity;
import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yitengsp.vo.HomePic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//留言回复
public class HuifuAct extends Activity {
	ListView listView;
	Button btn_left, btn_right;
	Context ctx = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.huifu_act);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		listView = (ListView) findViewById(R.id.list);
		initls();
		refresh();
		// Any value other than "0" and "-1" counts as pending replies. For example, "3" triggers
		// MyApplication.ma.removenew(), while "0" leaves it untouched.
		if(!MainActivity.xinxinum.equals("0")&&!MainActivity.xinxinum.equals("-1")){
			MyApplication.ma.removenew();
		}
	}

	public void initls() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HuifuAct.this.finish();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens Leavemessage to write a new message. This list is not reloaded on return,
				// because refresh is called only from onCreate.
				HuifuAct.this.startActivity(new Intent(ctx, Leavemessage.class));
			}
		});
	}

	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			private List<HomePic> list;
			ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();

			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);

				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				// The device ID is appended to the GETHUIFU request, so the request names this
				// device.
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				return DataProvider.getDataFromSer(
						ctx,
						DataProvider.GETHUIFU + tm.getDeviceId(), "1",
						null, null, null);

			}

			protected void onPostExecute(List<?> result) {
				MyTools.dismissLoadingDialog();
				// The list returned by getDataFromSer is ignored and the response text is taken
				// from DataProvider.res. When that is null, nothing is shown and the list stays
				// empty.
				if (DataProvider.res != null) {
					try {
						JSONArray ja = new JSONArray(DataProvider.res);
						for (int i = 0; i < ja.length(); i++) {
							StringBuffer anwstr = new StringBuffer();
							JSONObject jo = ja.getJSONObject(i);
							// Answers are joined, each followed by a newline. An answerList of
							// [{content:"a"},{content:"b"}] yields "a\nb\n", and an empty
							// answerList yields "".
							JSONArray answerList = jo.getJSONArray("answerList");
							for (int j = 0; j < answerList.length(); j++) {
								JSONObject jos = answerList.getJSONObject(j);
								anwstr.append(jos.getString("content") + "\n");
							}
							JSONObject question = jo.getJSONObject("question");
							String questar = question.getString("content");
							HashMap<String, Object> hm = new HashMap<String, Object>();
							hm.put("que", questar);
							hm.put("anw", anwstr.toString());
							hm.put("time", question.getString("time"));
							al.add(hm);
						}
						// The adapter is set only after every element parses. A missing key makes
						// getJSONArray, getJSONObject or getString throw, which skips the rest and
						// leaves the list without an adapter.
						listView.setAdapter(new MyAdapter(al));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}

		}.execute("");
	}

	// 自定义适配器
	public class MyAdapter extends BaseAdapter {
		ViewHolder viewHolder = null;
		ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
		Context mContext;

		public MyAdapter(ArrayList<HashMap<String, Object>> al1) {
			mContext = ctx;
			al = al1;
		}

		@Override
		public int getCount() {
			// Guards against a null list passed to the constructor.
			return al != null ? al.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return al.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.huifu_item, null);

			}
			// A new holder is created and the three views are looked up on every call, whether or
			// not convertView was reused, and the tag is overwritten each time.
			viewHolder = new ViewHolder();
			viewHolder.question = (TextView) convertView
					.findViewById(R.id.que);

			viewHolder.anw = (TextView) convertView.findViewById(R.id.anw);

			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
			// Every row map must contain time, que and anw. refresh always puts all three as
			// strings.
			viewHolder.time.setText(al.get(position).get("time").toString());
			viewHolder.question.setText(al.get(position).get("que").toString());
			viewHolder.anw.setText(al.get(position).get("anw").toString());
			return convertView;
		}

	}

	private static class ViewHolder {
		TextView question;
		TextView time;
		TextView anw;

	}
}
