/*
 * Shows a membership card summary: card number, balance and validity. These come from the kahao,
 * balance and indate extras that Login puts on the intent. The page draws its own title bar
 * instead of using the MainActivity shell. Exit clears the saved login preferences and closes the
 * page. The details link opens HuiyuanxiangqingActivity for the same card.
 */
package com.example.yiteng.chaxun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.yiteng.MyApplication;
import com.example.yiteng.R;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class HuiyuanActivity extends SwipeBackActivity {

	private TextView kahao, yue, youxiao, exit, xiangqing;
	private Button left, right;
	private TextView title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiyuan_act);
		xiangqing = (TextView) findViewById(R.id.xiangqing);
		kahao = (TextView) findViewById(R.id.kahao);
		yue = (TextView) findViewById(R.id.yue);
		youxiao = (TextView) findViewById(R.id.youxiao);
		exit = (TextView) findViewById(R.id.exit);
		kahao.setText("卡号：" + getIntent().getStringExtra("kahao"));
		yue.setText("余额：" + getIntent().getStringExtra("balance"));
		youxiao.setText("有效期：" + getIntent().getStringExtra("indate"));
		topbar();
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This clears every entry in the preferences object Login stored in
				// MyApplication.sp, so the card numbers offered by Login's autocomplete are
				// cleared as well.
				MyApplication.sp.edit().clear().commit();
				HuiyuanActivity.this.finish();

			}
		});
		xiangqing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HuiyuanActivity.this, HuiyuanxiangqingActivity.class);
				// The card number is passed under the key "id", which is the key the details page
				// reads.
				intent.putExtra("id", getIntent().getStringExtra("kahao"));
				startActivity(intent);

			}
		});
	}

	/**
	 * Uses the tvTitle, btn_left and btn_right views inside this page's own layout; the left
	 * button closes the page.
	 */
	public void topbar() {
		title = (TextView) findViewById(R.id.tvTitle);
		title.setText("会员卡");
		left = (Button) findViewById(R.id.btn_left);
	
		right = (Button) findViewById(R.id.btn_right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HuiyuanActivity.this.finish();
			}
		});
	}

}
