/*
 * Tab-host version of the activity base. onCreate sets ctx and app, runs initView, initListener
 * and initData in that order, and then clears the window backgrounds. It holds one lazily built
 * ProgressDialog that showLoadingDialog and dismissLoadingDialog share, and it offers a dialog
 * whose positive button finishes this activity.
 */
package com.example.yiteng.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.example.yiteng.MyApplication;
import com.example.yiteng.R;

public abstract class BaseTabActivity extends TabActivity {
	private final static String	TAG	= "BaseTabActivity";
	protected Context ctx;
	protected MyApplication app;
	private ProgressDialog progressDialog;

	/**子类初始化该布局的视图*/
	protected abstract void initView();

	/** 子类设置该布局的监听器事件*/
	protected abstract void initListener();

	/**子类初始化设置该布局的数据*/
	protected abstract void initData();

	/**获取数据后是否需要刷新界面*/
	protected abstract void refreshData(int type);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		app=MyApplication.getInstance();
		
		initView();
		initListener();
		initData();
		// After the hooks, the window gets a fully transparent background and
		// the decor view gets none, so nothing is painted behind the tab content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundDrawable(null);
	}

	/**
	 * If the dialog is already showing it is dismissed and shown again; the custom layout is set
	 * only after show, and it replaces the default progress content.
	 */
	protected void showLoadingDialog() {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(ctx);

		if (progressDialog.isShowing())
			progressDialog.dismiss();

		progressDialog.show();
		View view = LayoutInflater.from(ctx).inflate(R.layout.progressdialog, null);
		progressDialog.setContentView(view);

	}

	/**
	 * Dropping the reference makes the next show create a new dialog; when there is no dialog this
	 * call does nothing.
	 */
	protected void dismissLoadingDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void exitApplication() {
		Dialog alertDialog = new AlertDialog.Builder(ctx).setTitle("\ufffd\ufffd\u02be").setMessage("\ufffd\u02f3\ufffd").setIcon(R.drawable.ic_launcher)
				.setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only this activity is finished; the negative button has no listener and
						// just closes the dialog.
						finish();
					}
				}).setNegativeButton("\u0221\ufffd\ufffd", null).create();
		alertDialog.show();
	}

}
