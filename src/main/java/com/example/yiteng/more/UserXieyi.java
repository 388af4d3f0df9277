/*
 * Shows the registration agreement as a tab of the host activity and loads its text from the
 * server when created. onCreate sets a scrollable text view with a placeholder, wires the confirm
 * button back to the "userregister" tab, and starts getdata. The task reads the reply from the
 * shared DataProvider.res field and puts the first entry's "PContent" into the view.
 */
package com.example.yiteng.more;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yiteng.MainActivity;
import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yitengsp.vo.Secondvo;

import java.util.List;

import org.json.JSONObject;

/**
 * 协议
 */
public class UserXieyi extends Activity {

	TextView content;
	Button sure;
	Context ctx=this;
	/**
	 * Each time this tab resumes it retitles the shared bar and shows only the left button.
	 */
	public void onResume() {
		super.onResume();
		MainActivity.title("协议");
		MyApplication.ma.findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		MyApplication.ma.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.userxieyi);
		content=(TextView)this.findViewById(R.id.content);
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Placeholder text stays if the request fails or returns nothing.
		content.setText(" ");
		 sure=(Button)this.findViewById(R.id.sure);
		 sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only switches tabs; this activity stays alive, so reopening it from the register
				// screen reuses its loaded text.
				MainActivity.tabHost.setCurrentTabByTag("userregister");				
			}
		});
		 // One request per creation; since the register screen reuses this tab, later visits do
		 // not fetch again.
		 getdata();
	}
	
	public void getdata(){
		new LeAsyncTask<String, Void, List<?>>() { 
            private List<Secondvo> list; 
            protected void onPreExecute() { 
            	MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
            } 

            protected List<?> doInBackground(String... params) { 
                return DataProvider.getDataFromSer(ctx, DataProvider.GETXIEYI+geturl(), "1",null,null,null); 
            } 

            protected void onPostExecute(List<?> result) {
            
            	MyTools.dismissLoadingDialog();
            	// A null reply leaves the placeholder in place and shows no message.
            	if(DataProvider.res!=null){
            		try {
            			JSONObject jo = new JSONObject(DataProvider.res);
            			if(jo.getString("Msg").equals("成功")){
            				// Only the first object of the "Data" array is used.
            				JSONObject jo1 = jo.getJSONArray("Data").getJSONObject(0);
            				UserXieyi.this.content.setText(jo1.getString("PContent"));	            				
            			}else{
            				Toast.makeText(ctx, "获取协议失败，请检测网络连接是否正常", Toast.LENGTH_LONG).show();	 
            			}
            		}catch(Exception e){
						e.printStackTrace();
            		}
            	}
                super.onPostExecute(result); 
            }
        }.execute("");
	}
	
	public String geturl(){
		StringBuffer sb=new StringBuffer();
		// The request carries a single Type parameter and nothing from the user.
		sb.append("?Type=Pact");
		return sb.toString();
	}
	
}
