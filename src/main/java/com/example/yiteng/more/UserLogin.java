/*
 * Runs a login form guarded by a locally drawn four-letter captcha. Login first compares the typed
 * code with the shown one, then rejects empty fields, and only then calls getdata, which sends the
 * account and password built by geturl in a background task. On success the returned profile is
 * stored in the "user_info" preferences, and the shared More.loginFrom value picks the next
 * screen. A new captcha is drawn after every check or reply, so each code serves one attempt.
 */
package com.example.yiteng.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class UserLogin extends Activity{
	TextView yanz;
	EditText yanzedit;
	EditText usernum;
	EditText password;
	Button login;
	Button register;
	Button btn_left;
	Context ctx = this;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin);
		yanzedit = (EditText) findViewById(R.id.yanzedit);
		usernum = (EditText) findViewById(R.id.usernum);
		password = (EditText) findViewById(R.id.password);
		yanz = (TextView) findViewById(R.id.yanz);
		login = (Button) findViewById(R.id.login);
		register = (Button) findViewById(R.id.register);
		btn_left = (Button) findViewById(R.id.btn_left);
		// Draws the first code so the text shown matches what the login check compares against.
		yanzchange();
		initls();
	}
	
	public void initls(){
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The match is exact and case-sensitive, so the lowercase letters must be typed as
				// shown.
				if(yanzedit.getText().toString().equals(yanz.getText().toString())){
					if(usernum.getText().toString().equals("")||password.getText().toString().equals("")){
						Toast.makeText(UserLogin.this, "输入不能为空", Toast.LENGTH_LONG).show();
						yanzchange();
					} else{
						getdata();
					}
				}else{
					Toast.makeText(UserLogin.this, "验证码输入有误", Toast.LENGTH_LONG).show();
					yanzchange();
				}
				
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Unless More.loginFrom is 3, registration opens in MainActivity.tabHost under the
				// tag "userregister". The tab is added only when MyApplication.ma's local activity
				// manager has no activity of that id, so repeated clicks reuse one tab. With 3 it
				// starts UserRegister directly. Either way this screen finishes.
				if(More.loginFrom!=3){
					if (MyApplication.ma.getLocalActivityManager().getActivity("userregister") == null)
					MainActivity.tabHost.addTab(MainActivity.tabHost.newTabSpec("userregister").setIndicator("")
							.setContent(new Intent(ctx, UserRegister.class)));
					MainActivity.tabHost.setCurrentTabByTag("userregister");
					finish();
				}else {
					startActivity(new Intent(ctx, UserRegister.class));
					finish();
				}
				
			}
		});
	}
	// captcha of four random lowercase letters
	public void yanzchange(){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			// Math.random() lies in [0, 1), so the offset stays below 26 and the cast truncates
			// into 'a'..'z'; for example 0.5 gives 97 + 13 = 110, which is 'n'.
			sb.append((char)(97+Math.random()*26));
		}
		yanz.setText(sb.toString());
	}
	public void getdata() {
		new LeAsyncTask<String, Void, List<?>>() {
			private List<Secondvo> list;

			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... arg0) {
				String url = DataProvider.LOGIN + geturl();
				
				return DataProvider.getDataFromSer(ctx, url, "1", null, null,null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				MyTools.dismissLoadingDialog();
				// The reply is read from the static DataProvider.res, not from result; when it is
				// null no message appears and only the captcha is redrawn.
				if (DataProvider.res != null) {
					try {
						JSONObject jo = new JSONObject(DataProvider.res);
						if(jo.getString("Msg").equals("成功")){
							// Only the first Data element is read. Fields holding JSON null read
							// as the text "null" and are skipped, so any value already stored for
							// that key stays.
							JSONObject jo1 = jo.getJSONArray("Data").getJSONObject(0);
							SharedPreferences userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
							userInfo.edit().putString("loginusernum", usernum.getText().toString()).commit();
							if(!jo1.getString("VName").equals("null")){
								userInfo.edit().putString("loginusername", jo1.getString("VName")).commit();
							}
							if (!jo1.getString("VSex").equals("null")) {
								userInfo.edit().putString("loginusersex", jo1.getString("VSex")).commit();
							}
							if (!jo1.getString("Vage").equals("null")) {
								userInfo.edit().putString("loginuserage", jo1.getString("Vage")).commit();
							}
							if (!jo1.getString("VPhone").equals("null")) {
								userInfo.edit().putString("loginuserphone", jo1.getString("VPhone")).commit();
							}
							if (!jo1.getString("VEmail").equals("null")) {
								userInfo.edit().putString("loginuseremail", jo1.getString("VEmail")).commit();
							}
							if (!jo1.getString("VAddress").equals("null")) {
								userInfo.edit().putString("loginuseraddress", jo1.getString("VAddress")).commit();
							}
							Toast.makeText(ctx, "登录成功", Toast.LENGTH_LONG).show();
							// loginFrom 0 opens UserPace. loginFrom 1 opens Leavemessage when
							// MainActivity.xinxinum is "-1", and HuifuAct otherwise. Any other
							// value just closes this screen.
							if(More.loginFrom==0){
								
								startActivity(new Intent(ctx, UserPace.class));
							}else if(More.loginFrom==1){
								if(MainActivity.xinxinum.equals("-1")){
									
									startActivity(new Intent(ctx, Leavemessage.class));
								}else{
									startActivity(new Intent(ctx, HuifuAct.class));
								}
							}
							finish();
						}else  {
							Toast.makeText(ctx, jo.getString("Msg"), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ctx, "连接出错", Toast.LENGTH_LONG).show();
					}
					
				}
				// Runs after success, server error and parse failure alike.
				yanzchange();
				super.onPostExecute(result);
			}
		}.execute("");

	}
	public String geturl(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("?Type=Login");
		
		// Uri.encode percent-encodes each value so characters like & or = cannot split the query;
		// "a&b" becomes "a%26b".
		sb.append("&VLogin="+Uri.encode(usernum.getText().toString()));
		sb.append("&VPassword="+Uri.encode(password.getText().toString()));
		return sb.toString();
	}
}
