/*
 * Gives activities a fixed startup order and shared helpers. onCreate stores the activity as ctx
 * and the application singleton as app, then calls the subclass hooks initView, initListener and
 * initData in that order, so listeners can rely on views already found and data loading can rely
 * on listeners already set. One ProgressDialog is built lazily and reused by the loading helpers.
 * Toasts and a confirm-to-finish dialog use the same ctx.
 */
package com.example.yiteng.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.example.yiteng.MyApplication;
import com.example.yiteng.R;

public abstract class BaseActivity extends Activity {
	/** log tag */
	private final static String TAG = "BaseActicity";
	protected Context ctx;
	protected MyApplication app;
	private ProgressDialog progressDialog;
	/**用户账号管理**/
	private final static int ITEM_ACCOUNT = 1;
	/**使用帮助**/
	private final static int ITEM_HELP = 2;
	/**意见反馈**/
	private final static int ITEM_SUPPORT = 3;
	private final static int ITEM_RESET = 4;
	/**子类初始化该布局的视图*/
	protected abstract void initView();

	/** 子类设置该布局的监听器事件*/
	protected abstract void initListener();

	/**子类初始化设置该布局的数据*/
	protected abstract void initData();

	/**获取数据后是否需要刷新界面*/
	protected abstract void refreshData(int type);

	protected void ref() {}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		app=MyApplication.getInstance();
		initView();
		initListener();
		initData();
	}

	/**显示进度加载对话框*/
	protected void showLoadingDialog() {
		// Only one dialog is kept; if it is already showing it is dismissed and shown again rather
		// than stacked.
		if (progressDialog == null)
			progressDialog = new ProgressDialog(ctx);

		if (progressDialog.isShowing())
			progressDialog.dismiss();

		// The custom layout is set after show, and it replaces the dialog's default progress
		// content.
		progressDialog.show();
		View view = LayoutInflater.from(ctx).inflate(R.layout.progressdialog, null);
		progressDialog.setContentView(view);

	}

	/**关闭进度加载对话框*/
	protected void dismissLoadingDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Dropping the reference makes the next showLoadingDialog build a new dialog, and a
			// second dismiss call does nothing.
			progressDialog = null;
		}
	}

	/**退出程序*/
	protected void exitApplication() {

		Dialog alertDialog = new AlertDialog.Builder(ctx).setTitle("\ufffd\ufffd\u02be").setMessage("\ufffd\u02f3\ufffd").setIcon(R.drawable.ic_launcher)
				.setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button finishes only this activity; the negative button has
						// no listener and just closes the dialog.
						finish();
					}
				}).setNegativeButton("\u0221\ufffd\ufffd", null).create();

		alertDialog.show();
	}

	/**土司内容*/
	protected void MyToast(String string) {
		Toast.makeText(ctx, string, Toast.LENGTH_SHORT).show();
	}
	/**
	 * This overload takes a string resource id instead of text.
	 */
	protected void MyToast(int string) {
		Toast.makeText(ctx, string, Toast.LENGTH_SHORT).show();
	}
}
