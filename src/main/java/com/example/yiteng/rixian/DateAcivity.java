/*
 * Shows a grid of day entries for one branch. The id extra from the launching intent is appended
 * to a DataProvider request, the JSON reply is parsed into a Date, and its ldli array feeds a
 * DateGridviewAdapter. refresh runs the fetch on a LeAsyncTask and reads the raw reply from the
 * shared static DataProvider.res rather than from the task's returned list. topbar sets up the
 * title bar with a back button. Tapping a cell opens RixianCAtivity with that entry's id and a
 * name built from the date plus the entry's day time.
 */
package com.example.yiteng.rixian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yiteng.view.DateGridviewAdapter;
import com.example.yitengsp.vo.Date;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.codehaus.jackson.map.ObjectMapper;

public class DateAcivity  extends SwipeBackActivity {
	
	DateGridviewAdapter adapter;
	private GridView gridview;
	private Button nianyue;
	private String id;
	private Button left;
	private Button right;
	private TextView title;
	/**
	 * Gets one map per parsed reply, with the keys date and ldli; the grid and its click handler
	 * read only element 0.
	 */
	ArrayList<HashMap<String, Object>> listHm =new ArrayList<HashMap<String, Object>>();
	private Context ctx = DateAcivity.this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_act);
		nianyue = (Button) findViewById(R.id.nianyue);
		// Read before refresh, because doInBackground appends it to the request path.
		id = getIntent().getStringExtra("id");
		refresh();			
		topbar();
	}

	/**
	 * 初始化titlebar
	 */
	public void topbar() {
		title = (TextView) findViewById(R.id.tvTitle);
			title.setText("促销");
		title.setVisibility(View.VISIBLE);
		left = (Button) findViewById(R.id.btn_left);
		right = (Button) findViewById(R.id.btn_right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateAcivity.this.finish();
			}
		});
	}
	/**
	 * 刷新列表
	 * 
	 */
	public void refresh() {
		LeAsyncTask<String, Void, List<?>> task = new LeAsyncTask<String, Void, List<?>>() {

			private List<Date> list;

			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				return DataProvider.getDataFromSer(
						ctx,
						DataProvider.GET_RIXIANFENDIANDATE+id,
						"1", null, null, null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				// The reply is taken from the static DataProvider.res, not from result; it is
				// reset to null below so a later task does not parse this reply again.
				if(DataProvider.res!=null){
						   ObjectMapper mapper=new ObjectMapper();
							try {
								HashMap<String, Object> hm = new HashMap<String, Object>();
								Date date = mapper.readValue(DataProvider.res, Date.class);
								hm.put("date", date.getDate());
								hm.put("ldli", date.getLdli());
								listHm.add(hm);
							} catch (Exception e) {
								e.printStackTrace();
							} 						
						
						
						// If parsing failed, listHm is empty, so listHm.get(0) throws and the
						// empty catch leaves the grid without an adapter.
						try {
							
							 nianyue.setText(listHm.get(0).get("date").toString());
						     gridview = (GridView) findViewById(R.id.dateGridView);
						     adapter=new DateGridviewAdapter(DateAcivity.this, listHm);
						     gridview.setAdapter(adapter);
						     
						     gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						           @Override
						           public void onItemClick(AdapterView<?> parent, View view,
						                       int position, long id) {
						               	Intent intent = new Intent(DateAcivity.this, RixianCAtivity.class);
						               // Grid positions index the ldli array of the first map, so
						               // position 2 sends ldli1[2].getId() as id and the date text
						               // followed by ldli1[2].getDayTime() as name.
						               Date.ldli[] ldli1=(Date.ldli[]) listHm.get(0).get("ldli");
										intent.putExtra("id",ldli1[position].getId().toString());
										intent.putExtra("name", listHm.get(0).get("date").toString()+ldli1[position].getDayTime());
										startActivity(intent);
						           			DateAcivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out); 
						           }
						   });						    
						} catch (Exception e) {
						}  				  
				}
				DataProvider.res = null;
					
				MyTools.dismissLoadingDialog();
				
				
				super.onPostExecute(result);
			}

			

		};
		task.execute("");
	}
 
}
