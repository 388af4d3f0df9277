/*
 * Shows and edits the logged-in user's profile held in the "user_info" preferences that the login
 * screen fills. initdata copies stored values into the form: a stored age or sex appears as
 * read-only text, while an empty one shows checkboxes to pick it. The post button checks the
 * email, then getdata sends the form built by geturl and, on success, writes the returned values
 * back and calls initdata again. The right button clears every stored key. Back and the left
 * button return to the "More" tab of MainActivity.tabHost.
 */
package com.example.yiteng.more;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class UserPace extends Activity{
	EditText name;
	EditText email;
	EditText phone;
	TextView sex;
	TextView nianl;
	EditText adress;
	Button btn_left;
	Button btn_right;
	CheckBox nan;
	CheckBox nv;
	TextView sextext;
	TextView agetext;
	CheckBox age1;
	CheckBox age2;
	CheckBox age3;
	CheckBox age4;
	LinearLayout agely;
	LinearLayout sexly;
	Button post;
	Context ctx = this;
	/**
	 * Runs on every return, not only the first, so the title bar held by MyApplication.ma is reset
	 * each time this screen shows.
	 */
	public void onResume() {
		super.onResume();
		MainActivity.title("个人中心");
		MyApplication.ma.findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		MyApplication.ma.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userpace);
		name = (EditText) findViewById(R.id.name);
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);
		sex = (TextView) findViewById(R.id.sex);
		nianl = (TextView) findViewById(R.id.nianl);
		adress = (EditText) findViewById(R.id.adress);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		agely = (LinearLayout) findViewById(R.id.agely);
		nan = (CheckBox) findViewById(R.id.nan);
		nv = (CheckBox) findViewById(R.id.nv);
		sextext = (TextView) findViewById(R.id.sextext);
		agetext = (TextView) findViewById(R.id.agetext);
		age1 = (CheckBox) findViewById(R.id.age1);
		age2 = (CheckBox) findViewById(R.id.age2);
		age3 = (CheckBox) findViewById(R.id.age3);
		age4 = (CheckBox) findViewById(R.id.age4);
		post = (Button) findViewById(R.id.post);
		initdata();
		initls();
	}

	
	/**
	 * An empty stored string means the value was never set, so the matching checkboxes are shown
	 * for input instead of text.
	 */
	public void initdata(){
		SharedPreferences userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		String agestr = userInfo.getString("loginuserage", "");
		if(!agestr.equals("")){
			// Stored age codes map to labels: "10" to "  10-20", "21" to "  21-30", "31" to "
			// 31-45", "45" to "  45以上". geturl turns a label back into its code by exact text
			// match, leading spaces included, so both lists must change together. Any other code
			// leaves nianl's text as it was.
			if(agestr.equals("10")){
				nianl.setText("  10-20");
			}else if(agestr.equals("21")){
				nianl.setText("  21-30");
			}else if(agestr.equals("31")){
				nianl.setText(" 31-45");
			}else if(agestr.equals("45")){
				nianl.setText("  45以上");
			}agely.setVisibility(View.GONE);
			nianl.setVisibility(View.VISIBLE);
			
		}else{
			agely.setVisibility(View.VISIBLE);
			nianl.setVisibility(View.GONE);
		}
		String sex1 = userInfo.getString("loginusersex", "");
		if(!sex1.equals("")){
			// Sex is stored as "true" or "false" and shown as " 男" or " 女"; geturl reads these
			// exact texts back.
			if(sex1.equals("true")){
				sex.setText(" 男");
			}if(sex1.equals("false")){
				sex.setText(" 女");
			}
			nan.setVisibility(View.GONE);
			nv.setVisibility(View.GONE);
			sex.setVisibility(View.VISIBLE);
			
		}else{
			nan.setVisibility(View.VISIBLE);
			nv.setVisibility(View.VISIBLE);
			sex.setVisibility(View.GONE);
		}
		
		name.setText(userInfo.getString("loginusername", ""));
		phone.setText(userInfo.getString("loginuserphone", ""));
		email.setText(userInfo.getString("loginuseremail", ""));
		adress.setText(userInfo.getString("loginuseraddress", ""));
		// A stored name or sex stops that field from taking focus; the focus listeners below
		// repeat the same check whenever focus arrives.
		if(!userInfo.getString("loginusername", "").equals("")){
			name.setFocusable(false);
		}
		if(!userInfo.getString("loginusersex", "").equals("")){
			sex.setFocusable(false);
		}
		
		
	}
	public void initls(){
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.tabHost.setCurrentTabByTag("More");
				finish();
			}
		});
		name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					SharedPreferences userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
					if(!userInfo.getString("loginusername", "").equals("")){
						name.setFocusable(false);
					}
				}
			}
		});
		sex.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					SharedPreferences userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
					if(!userInfo.getString("loginusersex", "").equals("")){
						sex.setFocusable(false);
					}
				}
			}
		});
		post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty email is allowed; only a non-empty value must pass MyTools.isEmail
				// before sending.
				if(email.getText().toString().equals("")||MyTools.isEmail(email.getText().toString())){
					getdata();
				}else{
					Toast.makeText(ctx, "请输入正确的邮箱地址", Toast.LENGTH_LONG).show();
				}
			}
		});
		// nan and nv act as a pair: checking one clears the other, while unchecking leaves both
		// clear.
		nan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					nv.setChecked(false);
				}
			}
		});
		nv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					nan.setChecked(false);
				}
			}
		});
		// The four age boxes follow the same rule, so at most one is checked at a time.
		age1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						age2.setChecked(false);
						age3.setChecked(false);
						age4.setChecked(false);
					}
			}
		});
		age2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						age1.setChecked(false);
						age3.setChecked(false);
						age4.setChecked(false);
					}
			}
		});
		age3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						age2.setChecked(false);
						age1.setChecked(false);
						age4.setChecked(false);
					}
			}
		});
		age4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						age2.setChecked(false);
						age1.setChecked(false);
						age3.setChecked(false);
					}
			}
		});
		// Logout writes an empty string to each user_info key; readers such as initdata treat
		// empty as not set.
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences userInfo = getSharedPreferences("user_info"
						, MODE_PRIVATE);
				userInfo.edit().putString("loginusernum", "").commit();
				userInfo.edit().putString("loginpassword", "").commit();
				userInfo.edit().putString("loginusername", "").commit();
				userInfo.edit().putString("loginusersex", "").commit();
				userInfo.edit().putString("loginuserage", "").commit();
				userInfo.edit().putString("loginuserphone", "").commit();
				userInfo.edit().putString("loginuseremail", "").commit();
				userInfo.edit().putString("loginuseraddress", "").commit();
				
				finish();
				initdata();
				Toast.makeText(ctx, "注销成功", Toast.LENGTH_LONG).show();
			}
		});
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
				// Same flow as login: the geturl query is appended to DataProvider.CHANGEINFO, and
				// the reply is read from the static DataProvider.res.
				String url = DataProvider.CHANGEINFO + geturl();
				
				return DataProvider.getDataFromSer(ctx, url, "1", null, null,null);
			}

			@Override
			protected void onPostExecute(List<?> result) {
				MyTools.dismissLoadingDialog();
				if (DataProvider.res != null) {
					try {
						JSONObject jo = new JSONObject(DataProvider.res);
						if(jo.getString("Msg").equals("成功")){
							JSONObject jo1 = jo.getJSONArray("Data").getJSONObject(0);
							SharedPreferences userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
							// Fields returned as "null" keep their stored value. initdata then
							// redraws the form, so a newly saved age or sex becomes read-only
							// text.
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
							initdata();
							Toast.makeText(ctx, "修改成功", Toast.LENGTH_LONG).show();
						}else  {
							Toast.makeText(ctx, jo.getString("Msg"), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Toast.makeText(ctx, "网络出错", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					
				}
				super.onPostExecute(result);
			}
		}.execute("");

	}
	public String geturl(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("?Type=VIPUpdate");
		SharedPreferences userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		// The account comes from the stored loginusernum, not from the form, so after logout it is
		// sent empty.
		sb.append("&VLogin="+Uri.encode(userInfo.getString("loginusernum", "")));
		sb.append("&VName="+Uri.encode(name.getText().toString()));
		// A checked box or the shown text picks the value; when neither holds, no VSex parameter
		// is sent.
		if(nan.isChecked()||sex.getText().toString().equals(" 男")){
			sb.append("&VSex=true");
		}
		if(nv.isChecked()||sex.getText().toString().equals(" 女")){
			sb.append("&VSex=false");
		}
		// The else-if chain sends only the first match; with age2 checked it appends &Vage=21.
		// With no box checked and no known label, Vage is left out.
		if(age1.isChecked()||nianl.getText().toString().equals("  10-20")){
			sb.append("&Vage=10");
		}else if(age2.isChecked()||nianl.getText().toString().equals("  21-30")){
			sb.append("&Vage=21");
		}else if(age3.isChecked()||nianl.getText().toString().equals(" 31-45")){
			sb.append("&Vage=31");
		}else if(age4.isChecked()||nianl.getText().toString().equals("  45以上")){
			sb.append("&Vage=45");
		}
		// Free-text fields are percent-encoded, and empty ones are still sent as empty parameters.
		sb.append("&VPhone="+Uri.encode(phone.getText().toString()));
		sb.append("&VEmail="+Uri.encode(email.getText().toString()));
		sb.append("&VAddress="+Uri.encode(adress.getText().toString()));
		
		return sb.toString();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		 // Back switches to the "More" tab and closes this screen; the method returns false for
		 // every key.
		 if(keyCode==KeyEvent.KEYCODE_BACK){
	 			MainActivity.tabHost.setCurrentTabByTag("More");
	 			finish();
	 		}
		return false;
	}
}
