/*
 * Shows a list of search results handed in as a JSON array string in the "res" extra, and lets the
 * user search again from the top bar. onCreate parses the extra into listHm, which the inner
 * adapter draws and the click listener uses to open a product or activity page. refresh2 runs the
 * new query in the background, then reads the raw reply from the static DataProvider.res, rebuilds
 * listHm and the adapter, and saves the query to a comma-separated history in SharedPreferences.
 * listHm is the shared state: the adapter and the click handlers both index it by list position.
 */
package com.example.yiteng;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yiteng.data.DataProvider;
import com.example.yiteng.home.ProductInfoAcitvity;
import com.example.yiteng.huodong.HuodongFianlly;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yitengsp.vo.HuodongScend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONArray;

public class SerchResult extends SwipeBackActivity{
	ListView listv;
	/**
	 * Each map holds the attribute, id, level and name of one result, in the order the server
	 * returned them.
	 */
	ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>();
	AutoCompleteTextView sercheidt;
	public ImageView serch;
	/**
	 * Sets up the title bar. The left button closes the screen and the right one is hidden. The
	 * search icon starts refresh2 with the current text.
	 */
	public void topbar() {
		TextView title = (TextView) findViewById(R.id.tvTitle);
		serch = (ImageView) findViewById(R.id.serch);
		
		sercheidt = (AutoCompleteTextView) findViewById(R.id.sercheidt);
		
		serch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only an exactly empty field is rejected; whitespace-only text is still sent
					// as a query.
					if (sercheidt.getText().toString().equals("")) {
						Toast.makeText(SerchResult.this, "输入不能为空", Toast.LENGTH_LONG).show();
					} else {
					refresh2();
					}
				}
			});
		title.setText("搜索结果");
		title.setVisibility(View.VISIBLE);
		Button left = (Button) findViewById(R.id.btn_left);
		Button right = (Button) findViewById(R.id.btn_right);

		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serch_result);
		
		try {
			// Any failure here, whether a missing extra, a non-object element (optJSONObject gives
			// null) or a missing key (get throws), jumps to the catch and leaves the list without
			// an adapter.
			JSONArray ja = new JSONArray(getIntent().getStringExtra("res"));
			for (int i = 0; i < ja.length(); i++) {
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm.put("attribute", ja.optJSONObject(i).get("attribute"));
				hm.put("id", ja.optJSONObject(i).get("id"));
				hm.put("level", ja.optJSONObject(i).get("level"));
				hm.put("name", ja.optJSONObject(i).get("name"));
				listHm.add(hm);
			}
			listv = (ListView) findViewById(R.id.list);
			listv.setAdapter(new listadapter());
			listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Routing by position: attribute "goods" opens the product page. Otherwise
					// level "activity" opens HuodongFianlly with from "pubu", and any other level
					// opens it with from "second".
					if (listHm.get(position).get("attribute").equals("goods")) {
						// 转到单品页面
						Intent intent = new Intent(SerchResult.this,ProductInfoAcitvity.class);
						intent.putExtra("id", listHm.get(position).get("id").toString());
						intent.putExtra("name", listHm.get(position).get("name").toString());
						startActivity(intent);
						SerchResult.this.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						// 转到活动页面
						if (listHm.get(position).get("level").equals("activity")) {
							Intent intent = new Intent(SerchResult.this,HuodongFianlly.class);
							intent.putExtra("id", listHm.get(position).get("id").toString());
							intent.putExtra("name", listHm.get(position).get("name").toString());
							intent.putExtra("from",
									"pubu");
							startActivity(intent);
							SerchResult.this.overridePendingTransition(
									R.anim.push_left_in,
									R.anim.push_left_out);
						}else{
							// 二级品牌页面
							Intent intent = new Intent(SerchResult.this,HuodongFianlly.class);
							intent.putExtra("id", listHm.get(position).get("id").toString());
							intent.putExtra("name", listHm.get(position).get("name").toString());
							intent.putExtra("from",
									"second");
							startActivity(intent);
							SerchResult.this.overridePendingTransition(
									R.anim.push_left_in,
									R.anim.push_left_out);
						}
					}
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
			// Called after the try/catch so the search bar still works when the initial results
			// fail to parse.
			topbar();
	}
	public void refresh2() {
		// Shows the loading dialog, fetches results for the typed text, then replaces the list and
		// records the query in history.
		new LeAsyncTask<String, Void, List<?>>() {
			private List<HuodongScend> list;
			private String[] lsword  ;
			private SharedPreferences userInfo;
			protected void onPreExecute() {
				MyTools.showLoadingDialog(SerchResult.this);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				// The query text is appended to SOUSHUORESULT URL-encoded.
				return DataProvider
						.getDataFromSer(SerchResult.this, DataProvider.SOUSHUORESULT +  Uri.encode(sercheidt.getText().toString()),
 "1", null, null, null);
			}

			// The list returned by doInBackground is ignored; the JSON is read from
			// DataProvider.res, which the request is expected to fill.
			@Override
			protected void onPostExecute(List<?> result) {
				// When res is null, nothing is rebuilt and no history is saved; only the dialog is
				// dismissed.
				if(DataProvider.res!=null){
					// An exact "[]" reply means no matches. The method toasts, dismisses the
					// dialog itself and returns before the history step, so an empty search is not
					// remembered.
					if(DataProvider.res.equals("[]")){
		        		 Toast.makeText(SerchResult.this, "未找到相关搜索", Toast.LENGTH_LONG).show();
		        		 MyTools.dismissLoadingDialog();
		        		 return ;
		        	}
		        	 userInfo = getSharedPreferences("soushuols", MODE_PRIVATE);
		        	 // History is one string with a comma after each word. For example,
		        	 // "shoes,bag," splits to ["shoes","bag"] because split drops trailing empty
		        	 // strings.
		        	 lsword = userInfo.getString("word", "").split(",");
		        	 try {
					// Cleared before parsing so results from the previous search are not mixed
					// with the new ones.
					listHm.clear();
					JSONArray ja = new JSONArray(DataProvider.res);
					for (int i = 0; i < ja.length(); i++) {
						HashMap<String, Object> hm = new HashMap<String, Object>();
						hm.put("attribute", ja.optJSONObject(i).get("attribute"));
						hm.put("id", ja.optJSONObject(i).get("id"));
						hm.put("level", ja.optJSONObject(i).get("level"));
						hm.put("name", ja.optJSONObject(i).get("name"));
						listHm.add(hm);
					}
					listv = (ListView) findViewById(R.id.list);
					// A new adapter is set on each search rather than notifying the old one.
					listv.setAdapter(new listadapter());
					listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							if (listHm.get(position).get("attribute").equals("goods")) {
								// 转到单品页面
								Intent intent = new Intent(SerchResult.this,ProductInfoAcitvity.class);
								intent.putExtra("id", listHm.get(position).get("id").toString());
								intent.putExtra("name", listHm.get(position).get("name").toString());
								startActivity(intent);
								SerchResult.this.overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							} else {
								// 转到活动页面
								if (listHm.get(position).get("level").equals("activity")) {
									Intent intent = new Intent(SerchResult.this,HuodongFianlly.class);
									intent.putExtra("id", listHm.get(position).get("id").toString());
									intent.putExtra("name", listHm.get(position).get("name").toString());
									intent.putExtra("from",
											"pubu");
									startActivity(intent);
									SerchResult.this.overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
								}else{
									// 二级品牌页面
									Intent intent = new Intent(SerchResult.this,HuodongFianlly.class);
									intent.putExtra("id", listHm.get(position).get("id").toString());
									intent.putExtra("name", listHm.get(position).get("name").toString());
									intent.putExtra("from","second");
									startActivity(intent);
									SerchResult.this.overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
								 }
							 }
						 }
					 });
				 	}catch (Exception e) {
						e.printStackTrace();
						}
		        	  // Runs outside the try, so the query is recorded even if parsing the reply
		        	  // failed.
		        	  Boolean ishave = false;
             		 for(int i = 0; i<lsword.length;i++){
             		 	// Exact, case-sensitive comparison against each stored word.
             		 	if(lsword[i].equals(sercheidt.getText().toString())){
             		 		ishave = true;
             		 	}
             		 }
             		 if(!ishave){
             		 	// Appends the word plus a trailing comma, e.g. "shoes," becomes
             		 	// "shoes,bag,". A query containing a comma will read back later as several
             		 	// words.
             		 	userInfo.edit().putString("word", userInfo.getString("word", "") +sercheidt.getText().toString()+",").commit();
             		 }
	         	}
					
				// Reached on every path except the "[]" early return, which dismisses the dialog
				// on its own.
				MyTools.dismissLoadingDialog();
				super.onPostExecute(result);
			}
		}.execute("");
	}
	/**
	 * Draws one row per listHm entry using second_item. The row icon depends on whether the entry
	 * is goods, and the row text is its name.
	 */
	public class listadapter extends BaseAdapter {

		Context mContext = SerchResult.this;

		@Override
		public int getCount() {
			return listHm.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the map's string form, not the map itself.
			return listHm.get(position).toString();
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id, matching the position-based lookups in the click
			// handlers.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a new row when there is no recycled view or the recycled view has no holder
			// tag; otherwise it reuses the cached child views.
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.second_item, null);
				viewHolder.ItemImage = (ImageView) convertView.findViewById(R.id.listimg);
				viewHolder.title = (TextView) convertView.findViewById(R.id.listtextname);
				viewHolder.content = (TextView) convertView.findViewById(R.id.listtextcontent);
				// The content line is hidden because rows show only the title.
				viewHolder.content.setVisibility(View.GONE);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Uses toString before equals, so a non-string attribute value is compared by its
			// text.
			if(listHm.get(position).get("attribute").toString().equals("goods"))
			{
				viewHolder.ItemImage.setImageResource(R.drawable.serchdanping);
			}else{
				viewHolder.ItemImage.setImageResource(R.drawable.serchhuodong);
			}
			viewHolder.title.setText(listHm.get(position).get("name").toString());

			return convertView;
		}
		/**
		 * Caches the row's child views on the row's tag so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			ImageView ItemImage;
			TextView content ;
			TextView title ;
		}
	}
	
}
