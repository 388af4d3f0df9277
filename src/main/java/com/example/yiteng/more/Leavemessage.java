/*
 * Sends a customer's message and contact details to the server, keyed by the device ID. The submit
 * button rejects an empty message. It also ignores taps while a submission is in flight, using the
 * isbuzy flag that is set in onPreExecute and cleared in onPostExecute. The outcome is read from
 * DataProvider.res.
 */
package com.example.yiteng.more;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.yiteng.MainActivity;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yitengsp.vo.HomePic;

import java.util.List;

//客户留言
public class Leavemessage extends Activity {
	private StringBuffer sb = new StringBuffer();
	private EditText message, contact;
	private Button btnSubmit, btnCancel;
	Context ctx = this;
	/**
	 * Guards against duplicate submissions: refresh is started only while this is false.
	 */
	Boolean isbuzy=false;
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.leavemessage);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		message = (EditText) findViewById(R.id.edt_yijian);
		contact = (EditText) findViewById(R.id.edt_contact);
		initlis();
	}

	public void initlis() {
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Leavemessage.this.finish();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Only an exactly empty message is rejected; a message of only spaces still passes
				// and is sent.
				if(message.getText().toString().equals("")){
					Toast.makeText(ctx, "意见不能为空", Toast.LENGTH_LONG).show();
				}else{
					if(!isbuzy){
						refresh();
					}
				}
						
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Leavemessage.this.finish();
			}
		});
	}

	// 留言提交
	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			private List<HomePic> list;

			@Override
			protected void onPreExecute() {
				isbuzy=true;
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// Both fields are URI-encoded so that characters such as & or spaces in user text
				// cannot split the query. For example, the message "a&b" is sent as a%26b before
				// the &contact= parameter.
				return DataProvider.getDataFromSer(ctx,
						DataProvider.GUKELIUYAN + Uri.encode(message.getText().toString())
								+"&contact="+Uri.encode(contact.getText().toString())+"&key="+tm.getDeviceId(), "1", null,
						null, null);

			}

			protected void onPostExecute(List<?> result) {
				MyTools.dismissLoadingDialog();
			// Only the exact string "true" counts as success; null or any other response shows the
			// failure toast.
			if ("true".equals(DataProvider.res)) {
				Toast.makeText(ctx,"信息提交成功，谢谢您的宝贵建议", Toast.LENGTH_LONG).show();
				// After success, the main tab host switches to the tab tagged More, while this
				// activity itself stays open.
				MainActivity.tabHost.setCurrentTabByTag("More");
			}else{
				Toast.makeText(ctx,"抱歉！信息提交失败", Toast.LENGTH_LONG).show();
			}
			// Cleared on both outcomes so the user can resubmit after a failure.
			isbuzy=false;	
			super.onPostExecute(result);
			}

		}.execute("");
	}
}
