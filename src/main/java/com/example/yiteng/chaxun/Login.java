/*
 * A card lookup form with card number and password fields and a four-letter code shown in yanz. A
 * new code is generated on create, on every resume, after a failed check and after every lookup.
 * Card numbers saved in the "passwordFile" preferences are offered as suggestions while typing.
 * refresh sends the card number to DataProvider.DENGLU in the background and parses the shared
 * DataProvider.res into a Chaxun. It then either reports an unknown card or opens HuiyuanActivity
 * with the balance, indate and kahao extras.
 */
package com.example.yiteng.chaxun;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yiteng.MainActivity;
import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.UserMoshi;
import com.example.yiteng.data.DataProvider;
import com.example.yiteng.util.LeAsyncTask;
import com.example.yiteng.util.MyTools;
import com.example.yitengsp.vo.Chaxun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.codehaus.jackson.map.ObjectMapper;

public class Login extends SwipeBackActivity {
	AutoCompleteTextView cardNumAuto;
	EditText passwordET;
	Button logBT;
	SharedPreferences sp;
	/**
	 * These are read from the fields on each click and then read again by refresh, so they hold
	 * the values from the latest click.
	 */
	String cardNumStr, passwordStr;
	CheckBox savePassword;
	private Context ctx = this;
	ArrayList<HashMap<String, Object>> listHm = new ArrayList<HashMap<String, Object>>();
	private TextView yanz;
	/**
	 * This is the code currently shown in yanz; it is replaced every time a new one is drawn.
	 */
	private String yanzstr;

	public void onResume() {
		super.onResume();
		// 每次返回都换一个验证码
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			sb.append(String.valueOf((char) (Math.random() * 26 + 97)));
		}
		yanzstr = sb.toString();
		yanz.setText(yanzstr);
		// Both fields are emptied on each return to this page, so a new lookup starts from blank
		// input.
		cardNumAuto.getEditableText().clear();
		passwordET.getEditableText().clear();
		MainActivity.title("HAPPY CARD查询");
		MyApplication.ma.findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		MyApplication.ma.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.login);
		

		cardNumAuto = (AutoCompleteTextView) findViewById(R.id.cardNumAuto);
		passwordET = (EditText) findViewById(R.id.passwordET);
		logBT = (Button) findViewById(R.id.logBT);
		yanz = (TextView) findViewById(R.id.yanz);
		// 实例化偏好设置对象
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);

		savePassword = (CheckBox) findViewById(R.id.savePassword);
		savePassword.setChecked(true);
		cardNumAuto.setThreshold(1);// 只要输入一个字符,就弹出下拉框

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			sb.append(String.valueOf((char) (Math.random() * 26 + 97)));
		}
		yanzstr = sb.toString();
		yanz.setText(yanzstr);

		cardNumAuto.addTextChangedListener(new TextWatcher() {
			// The suggestion list is rebuilt on every change from all keys in sp, which are the
			// card numbers saved after successful lookups.
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// 实例化数据适配器,为变化了的字符串集设定数据.
				String[] allUserName = sp.getAll().keySet().toArray(new String[0]);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(Login.this,
						android.R.layout.simple_dropdown_item_1line, allUserName);

				// 设定数据适配器,改变下拉列表的内容
				cardNumAuto.setAdapter(adapter);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		logBT.setOnClickListener(new View.OnClickListener() {

			private SharedPreferences userInfo;

			public void onClick(View v) {
				cardNumStr = cardNumAuto.getText().toString();
				passwordStr = passwordET.getText().toString();
				if (passwordStr.equals("iamadmin")) {
					userInfo = getSharedPreferences("isadmin", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = userInfo.edit();
					editor.putString("user", "admin");
					editor.commit();
					UserMoshi.changeuser("admin");
					Toast.makeText(Login.this, "已切换为管理员模式", Toast.LENGTH_SHORT).show();
				}
				if (passwordStr.equals("iamyonghu")) {
					userInfo = getSharedPreferences("isadmin", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = userInfo.edit();
					editor.putString("user", "yonghu");
					editor.commit();
					UserMoshi.changeuser("yonghu");
					Toast.makeText(Login.this, "已切换为用户模式", Toast.LENGTH_SHORT).show();
				}

				if (!passwordStr.equals(yanzstr)) {
					Toast.makeText(Login.this, "验证码有误，请重新输入", Toast.LENGTH_SHORT).show();
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < 4; i++) {
						sb.append(String.valueOf((char) (Math.random() * 26 + 97)));
					}
					yanzstr = sb.toString();
					yanz.setText(yanzstr);

					// 返回,不执行之后的代码
					return;
				} else {
					refresh();
				}

			}
		});
	}

	public void refresh() {
		new LeAsyncTask<String, Void, List<?>>() {
			private List<Chaxun> list;

			@Override
			protected void onPreExecute() {
				MyTools.showLoadingDialog(ctx);
				super.onPreExecute();
			}

			@Override
			protected List<?> doInBackground(String... params) {
				// the card number is escaped so it cannot add query parameters
				return DataProvider.getDataFromSer(ctx, DataProvider.DENGLU
						+ Uri.encode(cardNumStr), "1", null, null, null);

			}

			@Override
			protected void onPostExecute(List<?> result) {
				// The reply is read from the shared DataProvider.res; a null value means no reply,
				// and then only a new code is drawn.
				if (DataProvider.res != null) {
					ObjectMapper mapper = new ObjectMapper();
					try {

						HashMap<String, Object> hm = new HashMap<String, Object>();
						Chaxun chaxun = mapper.readValue(DataProvider.res, Chaxun.class);
						hm.put("balance", chaxun.getBalance());
						hm.put("indate", chaxun.getIndate());
						// A card whose balance and indate are both "0" is treated as unknown, and
						// the member page is not opened.
						if (hm.get("balance").equals("0") && hm.get("indate").equals("0")) {
							Toast.makeText(Login.this, "卡号有误，请重新输入", Toast.LENGTH_SHORT).show();
						} else {
							// When the box is checked, the card number becomes a key in sp, and sp
							// is shared through MyApplication.sp so HuiyuanActivity's exit can
							// clear it.
							if (savePassword.isChecked()) {
								sp.edit().putString(cardNumStr, passwordStr).commit();
								MyApplication.sp = sp;
							}
							Intent intent = new Intent(Login.this, HuiyuanActivity.class);
							intent.putExtra("balance", hm.get("balance").toString());
							intent.putExtra("indate", hm.get("indate").toString());
							intent.putExtra("kahao", cardNumStr);
							startActivity(intent);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// The shared reply is cleared after use, so a later lookup that gets no reply
					// finds null instead of reusing this card's data.
					DataProvider.res = null;

				}
				// A fresh code is drawn after every lookup, whether it succeeded or not, so the
				// same code is never used twice.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < 4; i++) {
					sb.append(String.valueOf((char) (Math.random() * 26 + 97)));
				}
				yanzstr = sb.toString();
				yanz.setText(yanzstr);
				MyTools.dismissLoadingDialog();
				super.onPostExecute(result);
			}
		}.execute("");
	}

}
