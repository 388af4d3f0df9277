/*
 * Lists the branches returned for DataProvider.GET_RIXIANFENDIAN and opens DateAcivity for the
 * tapped one. refresh fetches on a LeAsyncTask behind a loading dialog and copies each
 * Rixianfendian's id, name and src into a map in listHm. It then hands that list to getData, which
 * binds a RixianListviewAdapter and the click handler. The title bar belongs to the activity held
 * in MyApplication.ma, so onResume sets its title and hides both of its buttons.
 */
package com.example.yiteng.rixian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

public class RixianActivity  extends Activity  {
	
	private ListView list;
	ArrayList<HashMap<String, Object>> listHm =new ArrayList<HashMap<String, Object>>();
   
	private Context ctx; 
	@Override
	public void onResume() {
		super.onResume();
				MainActivity.title("促销");	
				MyApplication.ma.findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);	
				MyApplication.ma.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rixian_act);
		ctx = this;
		list =(ListView) findViewById(R.id.rlist);
		refresh();		
	}
	private void getData(ArrayList<HashMap<String, Object>> listHm1 ) {
		RixianListviewAdapter adapter = new RixianListviewAdapter(this,listHm1);
        list.setAdapter(adapter);	
        // The handler indexes the field listHm, which is the same list passed in as listHm1, so
        // position matches the adapter row; that row's id and name go to DateAcivity as string
        // extras.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
            	Intent intent = new Intent(RixianActivity.this, 
        				DateAcivity.class);
        				intent.putExtra("id",listHm.get(position).get("id").toString());
        				intent.putExtra("name", listHm.get(position).get("name").toString());
        				startActivity(intent);
        				RixianActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out); 
            }
    });
	}
	
	/**
	 * 刷新列表
	 * 
	 */
	public void refresh() {
		LeAsyncTask<String, Void, List<?>> task = new LeAsyncTask<String, Void, List<?>>() {

			private List<Rixianfendian> list;

			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				return DataProvider.getDataFromSer(
						ctx,
						DataProvider.GET_RIXIANFENDIAN,
						"1", null, null, null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				// A null or empty result leaves the list without an adapter; the loading dialog is
				// still dismissed.
				if(result!=null&&result.size()!=0){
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

		
		};
		task.execute("");
	}
 
}
