/*
 * Runs the registration screen inside the host tab activity: it checks the form locally, then
 * sends the username and password to the server and reacts to its JSON reply. onCreate binds the
 * views, draws a first four-letter code and attaches the listeners in initls; the register button
 * walks a fixed chain of checks and calls getdata only when all pass. The password watcher drives
 * the strength bars through myHandler. The shared title bar and tab host are reached through
 * MainActivity and MyApplication.ma, and the reply is read from the shared DataProvider.res field.
 */
package com.example.yiteng.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yiteng.MainActivity;
import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yitengsp.vo.Secondvo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 注册
 */
public class UserRegister extends Activity {

EditText usernum,password,yanzedit;
TextView pwqiangdu,yanz,xieyi;
ImageView ruopw,zhongpw,qiangpw;
CheckBox isagree;
Button login;
EditText surepassword;
/**
 * Held as a field so the anonymous task callbacks in getdata can pass this activity as a Context.
 */
Context ctx=this;
	
	/**
	 * Runs on every return to this tab, so the shared title bar shows this screen's title with
	 * only the left button visible.
	 */
	public void onResume() {
		super.onResume();
		MainActivity.title("注册");
		MyApplication.ma.findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		MyApplication.ma.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.userregister);
		usernum=(EditText)this.findViewById(R.id.usernum);
		password=(EditText)this.findViewById(R.id.password);
		pwqiangdu=(TextView)this.findViewById(R.id.pwqiangdu);
		surepassword=(EditText)this.findViewById(R.id.surepassword);
		yanzedit=(EditText)this.findViewById(R.id.yanzedit);
		ruopw=(ImageView)this.findViewById(R.id.ruopw);
		zhongpw=(ImageView)this.findViewById(R.id.zhongpw);
		qiangpw=(ImageView)this.findViewById(R.id.qiangpw);
		yanz=(TextView)this.findViewById(R.id.yanz);
		xieyi=(TextView)this.findViewById(R.id.xieyi);
		isagree=(CheckBox)this.findViewById(R.id.isagree);
		login=(Button)this.findViewById(R.id.login);
	    // A code must be on screen before initls wires the button that compares against it.
	    yanzchange();
	    initls();
	}
	
	public void initls(){
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//验证各项内容是否符合要求
				if(!isagree.isChecked()){
					 Toast.makeText(UserRegister.this, "抱歉，同意协议后方可注册", Toast.LENGTH_LONG).show();
					 yanzchange();
				} else if(!MyTools.isUserNO(usernum.getText().toString())){
					 Toast.makeText(UserRegister.this, "用户名格式错误！请输入首位为字母的6到15位的字母或数字组成的用户名", Toast.LENGTH_LONG).show();
					 yanzchange();
				} else if(!(password.getText().toString().equals(surepassword.getText().toString()))){
					 Toast.makeText(UserRegister.this, "密码与确认密码不一致。请重新输入", Toast.LENGTH_LONG).show();
					 yanzchange();
				} else if(!MyTools.isPassword(password.getText().toString())){
					 Toast.makeText(UserRegister.this, "密码格式错误！请输入6到15位的字母或数字组成的密码", Toast.LENGTH_LONG).show();
					 yanzchange();
				} else if(!(yanzedit.getText().toString().equals(yanz.getText().toString()))){
					 Toast.makeText(UserRegister.this, "验证码输入有误", Toast.LENGTH_LONG).show();
					 yanzchange();
				} else {
					getdata();
				}
			
			}
		});
		
		xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The agreement tab is added only when no activity is registered under "xieyi", so
				// repeated taps switch to the same tab instead of adding another.
				if (MyApplication.ma.getLocalActivityManager().getActivity("xieyi") == null)
				MainActivity.tabHost.addTab(MainActivity.tabHost.newTabSpec("xieyi")
						.setIndicator("")
						.setContent(new Intent(UserRegister.this, UserXieyi.class)));
				MainActivity.tabHost.setCurrentTabByTag("xieyi");
			}
		});
		
		
		password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The new length travels as the message's what value, so the handler rates
				// strength from length alone.
				myHandler.sendEmptyMessage(s.length());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	/**
	 * Builds four random lowercase letters: Math.random() is below 1, so Math.random()*26 + 'a'
	 * always lands on 'a' to 'z'.
	 */
	public void yanzchange(){
		StringBuffer sb = new StringBuffer();  
		for (int i = 0; i < 4; i++) {  
              char c = (char) (Math.random() * 26 + 'a');  
              sb.append(String.valueOf(c));  
        } 
		yanz.setText(sb.toString());
	}

	Handler myHandler = new Handler() {  
	    public void handleMessage(Message msg) {   
	         //得到消息后的处理：按密码长度显示强度
	    	if(msg.what>5&&msg.what<9){
	    		ruopw.setBackgroundResource(R.drawable.redlist);
	    		zhongpw.setBackgroundResource(R.drawable.huilist);
	    		qiangpw.setBackgroundResource(R.drawable.huilist);
	    		pwqiangdu.setText("弱");
	    	}else if(msg.what>8&&msg.what<11){
	    		ruopw.setBackgroundResource(R.drawable.redlist);
	    		zhongpw.setBackgroundResource(R.drawable.redlist);
	    		qiangpw.setBackgroundResource(R.drawable.huilist);
	    		pwqiangdu.setText("中");
	    	}else if(msg.what>10){
	    		ruopw.setBackgroundResource(R.drawable.redlist);
	    		zhongpw.setBackgroundResource(R.drawable.redlist);
	    		qiangpw.setBackgroundResource(R.drawable.redlist);
	    		pwqiangdu.setText("强");
	    	}else if(msg.what<6){
	    		ruopw.setBackgroundResource(R.drawable.huilist);
	    		zhongpw.setBackgroundResource(R.drawable.huilist);
	    		qiangpw.setBackgroundResource(R.drawable.huilist);
	    		pwqiangdu.setText("无效");
	    	}
	         super.handleMessage(msg);  
	    
	    } 
	   }; 

	/**
	 * Sends the registration request off the UI thread with a loading dialog shown before it and
	 * dismissed after it.
	 */
	public void getdata(){
		new LeAsyncTask<String, Void, List<?>>() { 
	            private List<Secondvo> list; 
	            protected void onPreExecute() { 
	            	MyTools.showLoadingDialog(ctx);
					super.onPreExecute();
	            } 

	            protected List<?> doInBackground(String... params) { 
	                return DataProvider.getDataFromSer(ctx, DataProvider.REGISTER+geturl(), "1",null,null,null); 
	            } 

	            protected void onPostExecute(List<?> result) {
	            	MyTools.dismissLoadingDialog();
	            	// The reply is read from the shared DataProvider.res, not from result; when it
	            	// is null nothing is shown apart from the fresh code below.
	            	if(DataProvider.res!=null){
	            		try {
	            			JSONObject jo = new JSONObject(DataProvider.res);
	            			if(jo.getString("Msg").equals("成功")){
	            				Toast.makeText(ctx, "恭喜您，注册成功", Toast.LENGTH_LONG).show();	
	            				UserRegister.this.startActivity(new Intent(UserRegister.this, UserLogin.class));
	            				// A loginFrom value of 3 is cleared and this activity is closed;
	            				// any other value switches the host to the "More" tab instead.
	            				if(More.loginFrom==3){
	            					More.loginFrom = 0;
	            					UserRegister.this.finish();
	            				}else{
	            					MainActivity.tabHost.setCurrentTabByTag("More");
	            				}
	            			}else{
	            				Toast.makeText(ctx,jo.getString("Msg"), Toast.LENGTH_LONG).show();	
	            			}
	            		}catch(Exception e){
	            			Toast.makeText(UserRegister.this, "网络出错", Toast.LENGTH_LONG).show();
							e.printStackTrace();
	            		}
	            	}
	            	// Runs after every reply, success or not, so a retry needs the newly shown
	            	// code.
	            	yanzchange();
	                super.onPostExecute(result); 
	            }
	        }.execute("");
	}
	
	/**
	 * Builds the query string; username "abc123" with password "pw 1" gives
	 * "?Type=VIPADD&VLogin=abc123&VPassword=pw+1".
	 */
	public String geturl(){
		StringBuffer sb=new StringBuffer();
		sb.append("?Type=VIPADD");
		sb.append("&VLogin="+encodeParam(usernum.getText().toString()));
		sb.append("&VPassword="+encodeParam(password.getText().toString()));
		return sb.toString();
	}

	/**
	 * Every Java platform supports UTF-8, so the wrapped exception is not expected in practice.
	 */
	private static String encodeParam(String value){
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
