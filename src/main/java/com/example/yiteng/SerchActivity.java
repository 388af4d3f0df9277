/*
 * Search screen with an input field, a floating cloud of keywords and two tabs that switch the
 * cloud between hot words from the server and words from this device's search history. onCreate
 * wires the views, loads the history from the "soushuols" preferences and calls refresh, which
 * fetches hot words into the static keywords array and shows them. A typed or tapped word runs
 * refresh2, which queries the server, opens SerchResult with the raw response and adds a new word
 * to the stored history. islishi records the active tab, so the refresh button refills the cloud
 * from the matching source.
 */
package com.example.yiteng;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yiteng.chaxun.KeywordsFlow;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yitengsp.vo.HuodongScend;

import java.util.List;
import java.util.Random;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class SerchActivity extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * This also closes a loading dialog left open when refresh2 returns early after starting
	 * SerchResult.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		MyTools.dismissLoadingDialog();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Preferences are fetched before super.onCreate; the history is one comma-joined string
		// stored under the key "word".
		userInfo = this.getSharedPreferences("soushuols", MODE_PRIVATE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.serch_act);
		remenbt = (Button) findViewById(R.id.button1);
		lishibt=(Button) findViewById(R.id.button2);
		serch = (ImageView) findViewById(R.id.bt_serch);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.sercheidt);
		
		serch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				word=autoCompleteTextView.getText().toString();
				// Only an empty field is rejected; a field of spaces is still searched.
				if(word.equals("")){
					Toast.makeText(SerchActivity.this, "输入不能为空", Toast.LENGTH_LONG).show();
				}else{
					refresh2();	
				}
				
			}
		});
		refresh = (Button) findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		remenbt.setOnClickListener(this);
		lishibt.setOnClickListener(this);
		// The hot tab starts selected, which matches islishi starting as false.
		remenbt.setBackgroundResource(R.drawable.button_press);
		remenbt.setTextColor(Color.WHITE);
		keywordsFlow = (KeywordsFlow) findViewById(R.id.kf);
		keywordsFlow.setDuration(800L);
		// Taps in the cloud come to onClick, whose final TextView branch takes the tapped text as
		// the search word.
		keywordsFlow.setOnItemClickListener(this);
		// split drops trailing empty strings, so "a,b," gives {"a","b"}, but an empty string gives
		// {""}, one empty entry that passes feedKeywordsFlow's length check.
		lsword=	userInfo.getString("word", "").split(",");
		refresh();
		topbar();
	}
	String[] lsword;
	SharedPreferences userInfo;
	/**
	 * Static, so the last search word is shared by every SerchActivity and read by refresh2's
	 * background request.
	 */
	static String word;
	Boolean islishi=false;
	public void topbar() {
		TextView title = (TextView) findViewById(R.id.tvTitle);

		title.setText("搜索");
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

	private Button refresh;
	/**
	 * Starts empty, so feedKeywordsFlow does nothing until refresh replaces it.
	 */
	public static String[] keywords = new String[]{};
	AutoCompleteTextView autoCompleteTextView;
	ImageView serch;
	private KeywordsFlow keywordsFlow;

	/**
	 * Feeds ten words drawn at random with repeats, e.g. a three-word array gives ten picks from
	 * those three words.
	 */
	private static void feedKeywordsFlow(KeywordsFlow keywordsFlow,
			String[] arr) {
		// Nothing to pick from before the hot words have loaded
		if (arr.length == 0) {
			return;
		}
		Random random = new Random();
		for (int i = 0; i < 10; i++) {
			keywordsFlow.feedKeyword(arr[random.nextInt(arr.length)]);
		}
	}

	private Button remenbt,lishibt;

	@Override
	public void onClick(View v) {

		if (v == refresh) {
			keywordsFlow.rubKeywords();
			if(!islishi){
				feedKeywordsFlow(keywordsFlow, keywords);
			}else{
				feedKeywordsFlow(keywordsFlow, lsword);
			}
			
			keywordsFlow.go2Show(1);
		} else if (v==lishibt) {
			islishi=true;
			keywordsFlow.rubKeywords();
			lishibt.setBackgroundResource(R.drawable.button_press);
			lishibt.setTextColor(Color.WHITE);
			remenbt.setBackgroundResource(R.drawable.button_normal);
			remenbt.setTextColor(Color.BLACK);
			feedKeywordsFlow(keywordsFlow, lsword);
			keywordsFlow.go2Show(1);
		}else if (v==remenbt) {
			islishi=false;
			keywordsFlow.rubKeywords();
			remenbt.setBackgroundResource(R.drawable.button_press);
			remenbt.setTextColor(Color.WHITE);
			lishibt.setBackgroundResource(R.drawable.button_normal);
			lishibt.setTextColor(Color.BLACK);
			feedKeywordsFlow(keywordsFlow, keywords);
			keywordsFlow.go2Show(2);
		} else if (v instanceof TextView) {
			word=((TextView) v).getText().toString();
			refresh2();
		}
	}

	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {

			private List<HuodongScend> list;

			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(SerchActivity.this);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... arg0) {

				return DataProvider.getDataFromSer(SerchActivity.this,
						DataProvider.RENMENSOUSHUO,
						"1", null, null, null);


			}

			@Override
			protected void onPostExecute(List<?> result) {
				MyTools.dismissLoadingDialog();
				if (DataProvider.res != null) {
					StringBuffer sb=new StringBuffer();
					try {
						// Expects an array of objects that each have a "name" string; names are
						// joined as "a,b," and then split back into an array.
						JSONArray key=new JSONArray(DataProvider.res);
						for(int i=0;i<key.length();i++){
							JSONObject obj=(JSONObject) key.opt(i);
							sb.append(obj.getString("name")+",");
						}
					} catch (Exception e) {
					}
					keywords=sb.toString().split(",");
					feedKeywordsFlow(keywordsFlow, keywords);
					keywordsFlow.go2Show(1);
				}
				// Cleared after each hot-word load, whether or not a body arrived.
				DataProvider.res=null;
				super.onPostExecute(result);
			}
		}.execute("");
	}
	public void refresh2() {
		new LeAsyncTask<String, Void, List<?>>() {

			private List<HuodongScend> list;

			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(SerchActivity.this);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... arg0) {

				return DataProvider.getDataFromSer(SerchActivity.this,
						DataProvider.SOUSHUORESULT+Uri.encode(word),	
						"1", null, null, null);


			}

			@Override
			protected void onPostExecute(List<?> result) {
				if (DataProvider.res != null) {
					// Only a body of exactly "[]" counts as no results; any other body is passed
					// to SerchResult.
					if(DataProvider.res.equals("[]")){
						Toast.makeText(SerchActivity.this, "未找到相关搜索", Toast.LENGTH_LONG).show();
						MyTools.dismissLoadingDialog();
						return;
					}
					Intent intent = new Intent(SerchActivity.this, SerchResult.class);
					intent.putExtra("res", DataProvider.res);
					SerchActivity.this.startActivity(intent);
					// Exact match against the history; on a hit it returns without dismissing the
					// dialog or calling super.
					for(int i=0;i<lsword.length;i++){
						if(lsword[i].equals(word)){
							return;
						}
					}
					// Appends the word and a comma, and reads the kept words again so that the
					// next search of this word finds it.
					userInfo.edit().putString("word", userInfo.getString("word", "")+word+",").commit();
					lsword=	userInfo.getString("word", "").split(",");
					
				}
				MyTools.dismissLoadingDialog();
				super.onPostExecute(result);
			}
		}.execute("");
	}
}
