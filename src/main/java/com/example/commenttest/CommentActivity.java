/*
 * Shows a paged comment list and lets a logged-in user post a comment or a reply to one. Requests
 * go through RequestCommentData, which reports back by broadcast. The receiver then copies its
 * shared resultList into the static replayDatas list that the adapter displays. Pull-down reloads
 * page 1, and pull-up asks for the next page using count. replyID is set when a list item
 * broadcasts its ID and cleared on a tap or when the keyboard hides; it decides whether the send
 * button posts a reply or a new comment.
 */
package com.example.commenttest;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.yiteng.R;
import com.example.yiteng.more.More;
import com.example.yiteng.more.UserLogin;
import com.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 评论Activity
 */

public class CommentActivity extends Activity implements View.OnClickListener,View.OnTouchListener,XListView.IXListViewListener{
	//回复自己的评论传递的评论ID
	private String replyID;
	//DAta
	public static ArrayList<ArrayList<Commenter>> replayDatas = new ArrayList<ArrayList<Commenter>>();
	//全局Context
	private Context context;
	//返回
	private ImageButton backBtn;
	//List
	private XListView listView;
	//回复内容
	private EditText editText;
	//发送按钮
	private ImageButton sendBtn;
	//手势识别器
	private GestureDetector detector;
	//声明适配器
	private CommentListAdapter adapter;
	//提示层
	private LinearLayout baseViewLayout;
	//无网络提示图层
	private ImageButton emptyView;
	//页码初始值
	public static final int FIRSTPAGE = 1;
	//页码计数器
	public int count = 1;
	//广播接收器
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		// Dispatches on the broadcast action. A receiver registered without a Handler runs on the
		// main thread, so each branch can touch views directly.
		@Override
		public void onReceive(Context context, Intent intent) {
			//接收Item被按下的广播
			if (intent.getAction().equals(RequestCommentData.SEND_PRESS_POSITION_ACTION)) {
				// The stored ID makes the next send a reply to that comment instead of a new
				// comment.
				replyID = intent.getStringExtra("replayID");
			}
			//接收打开更多回复页面的广播,启动MoreReplayActivitiy
			else if (intent.getAction().equals(RequestCommentData.START_MORE_REPLAY_ACTION)) {
				// Passes the action and all extras unchanged, so MoreReplayActivitiy receives the
				// same data the list item sent.
				Intent moreIntent = new Intent(context, MoreReplayActivitiy.class);
				moreIntent.setAction(intent.getAction());
				Bundle extras = intent.getExtras();
				if (extras != null) {
					moreIntent.putExtras(extras);
				}
				startActivity(moreIntent);
			}
			//接收到请求数据成功广播
			else if (intent.getAction().equals(RequestCommentData.REQUESTCOMMENTDATAREQUESTSUCCRESS)) {
				refreshListData(context);
			}
			//接收到请求数据失败的广播
			else if (intent.getAction().equals(RequestCommentData.REQUESTCOMMENTDATAREQUESTFAIL)) {
				// Only the first failed load swaps the list for the retry view. Once isFirst is
				// cleared, later failures just show the toast and keep the list on screen.
				if (RequestCommentData.isFirst) {
					baseViewLayout.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					RequestCommentData.isFirst = false;
				}
				Toast.makeText(context, "网络不给力啊！", Toast.LENGTH_LONG).show();
			}
			//接收到最后一页的广播
			else if (intent.getAction().equals(RequestCommentData.COMMENTDATAISLAST)) {
				refreshListData(context);
				Toast.makeText(context, "以是最后一页！", Toast.LENGTH_LONG).show();
			}
		}

		// Restores the list view, stops both loading indicators and clears the input, then
		// replaces replayDatas with a shallow copy of resultList. The adapter holds the same
		// replayDatas reference, so notifyDataSetChanged is enough to show the new rows. An empty
		// resultList leaves the old rows in place.
		@SuppressWarnings("unchecked")
		private void refreshListData(Context context) {
			emptyView.setVisibility(View.GONE);
			baseViewLayout.setVisibility(View.VISIBLE);
			onLoad();
			editText.setText("");
			// 判断reultList中有没有数据
			if (RequestCommentData.resultList.size() != 0) {
				// Clearing first makes the adapter show exactly resultList's contents rather than
				// the old rows followed by them.
				replayDatas.clear();
				// 将reultList的副本添加到replayDatas中
				replayDatas.addAll((ArrayList<ArrayList<Commenter>>) RequestCommentData.resultList
						.clone());
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Login button whose label and listener follow whether loginusernum is stored in the user_info
	 * preferences.
	 */
	Button login;
	SharedPreferences userInfo1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		context = this;
		// Hiding the keyboard drops the pending reply target, so text typed afterwards goes out as
		// a new comment.
		thekeyboard = (KeyboardLayout) findViewById(R.id.thekeyboard);
		thekeyboard.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

			@Override
			public void onKeyBoardStateChange(int state) {
				switch (state) {
				// 键盘隐藏时清空回复ID
				case KeyboardLayout.KEYBOARD_STATE_HIDE:
					replyID = "";
					break;
				default:
					break;
				}

			}
		});
		backBtn = (ImageButton) findViewById(R.id.comment_Back_id);
		listView = (XListView) findViewById(R.id.comment_ListView_id);
		sendBtn = (ImageButton)findViewById(R.id.comment_Send_id);
		editText = (EditText) findViewById(R.id.comment_EditText_id);
		baseViewLayout = (LinearLayout) findViewById(R.id.comment_BaseView_id);
		emptyView = (ImageButton)findViewById(R.id.comment_base_empty_view_id);
		login = (Button)findViewById(R.id.login);		
		
		 userInfo1 = getSharedPreferences("user_info", MODE_PRIVATE);
		 String num = userInfo1.getString("loginusernum", "");
		 Log.d("----", num+"----"+num);
		 // An empty stored number means logged out. Logging out clears the stored number and
		 // password, then rewires the same button to open UserLogin without rebuilding the
		 // activity.
		 if (!num.equals("")) {
			 login.setText("注销");
			 login.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					userInfo1.edit().putString("loginusernum","").commit();
					userInfo1.edit().putString("loginpassword","").commit();
					
					login.setText("登录");
					login.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							More.loginFrom= 3;
							startActivity(new Intent(CommentActivity.this,UserLogin.class));
							
						}
					});
					
				}
			});
		}else{
			login.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					More.loginFrom= 3;
					startActivity(new Intent(CommentActivity.this,UserLogin.class));
					
				}
			});
		}
		
		backBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		emptyView.setOnClickListener(this);
		listView.setOnTouchListener(this);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		
		//上下拉加载更新配置
		listView.setPullLoadEnable(true);
		// This activity is the listener for both onRefresh and onLoadMore.
		listView.setXListViewListener(this);
		
		//adapter
		adapter = new CommentListAdapter(context, replayDatas, editText);
		// The adapter receives the static replayDatas list itself, so changes the receiver makes
		// to it appear after notifyDataSetChanged.
		listView.setAdapter(adapter);
		//手势识别监听器
		detector = new GestureDetector(context, new MyGestureListener());
		//注册广播接收器
		registerMyReceiver();
		//首次刷新数据
		refurbishData(FIRSTPAGE, true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the soft keyboard 900 ms after resuming, after the focus requested in onCreate has
		// been applied.
		new Handler().postDelayed(new Runnable() {

			public void run() {

				MyTools.hideSoftInput(context, editText);

			}

		}, 900);
		// Repeats the login check from onCreate, so the button reflects any login done in
		// UserLogin when the user comes back.
		String num = userInfo1.getString("loginusernum", "");
		if (!num.equals("")) {
			login.setText("注销");
			login.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					userInfo1.edit().putString("loginusernum","").commit();
					userInfo1.edit().putString("loginpassword","").commit();
					
					login.setText("登录");
					login.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							More.loginFrom= 3;
							startActivity(new Intent(CommentActivity.this,UserLogin.class));
							
						}
					});
					
				}
			});
		}else{
			login.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					More.loginFrom= 3;
					startActivity(new Intent(CommentActivity.this,UserLogin.class));
					
				}
			});
		}
	}
	
	//重写onTouch方法
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Feeds list touches to the gesture detector, so a single tap on the list reaches
		// MyGestureListener.
		return detector.onTouchEvent(event);
	}

	/**
	 * 注册广播接收器
	 */
	private void registerMyReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(RequestCommentData.REQUESTCOMMENTDATAREQUESTSUCCRESS);
		filter.addAction(RequestCommentData.REQUESTCOMMENTDATAREQUESTFAIL);
		filter.addAction(RequestCommentData.SEND_PRESS_POSITION_ACTION);
		filter.addAction(RequestCommentData.START_MORE_REPLAY_ACTION);
		// From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
		// limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_base_empty_view_id://无网页加载点击事件
			refurbishData(FIRSTPAGE, true);
			break;
		case R.id.comment_Back_id://返回
			CommentActivity.this.finish();
			break;
		
		case R.id.comment_Send_id://发送
			// Sending requires a stored login number, which is also sent as the VLogin parameter.
			String num = getSharedPreferences("user_info", MODE_PRIVATE).getString("loginusernum", "");
			if (!num.equals("")) {
				
				// ishuifu blocks any further send for 9 seconds after a request goes out.
				if (ishuifu) {
					Toast.makeText(this, "请稍后在发表", Toast.LENGTH_LONG).show();
					break;
				}
				String text = editText.getText().toString();
				boolean isEmpty = TextUtils.isEmpty(text);
				// The bad-word check runs on the raw text before the emptiness check.
				if (MyTools.isHaveBadWord(text)) {
					Toast.makeText(context, "抱歉，回复内容包含有敏感词汇，请重新输入！", Toast.LENGTH_LONG).show();
					break;
				}
				if (isEmpty) {
					Toast.makeText(context, "您还没有输入任何内容", Toast.LENGTH_LONG).show();
					
				} else if (MyTools.isConnect(context)) {
					// 显示圈圈
					com.example.yiteng.util.MyTools.showLoadingDialog(context);
					// 对回复内容进行URL编码
					String encodedText;
					// Java guarantees UTF-8 support, so the catch branch that keeps the raw text
					// is not expected to run.
					try {
						encodedText = URLEncoder.encode(text, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						encodedText = text;
					}
					// 判断是回复还是新评论
					if (TextUtils.isEmpty(replyID)) {
						RequestCommentData
								.getCommentData(
										context,
										RequestCommentData.commentURL + "VLogin="
												+ num
												+ "&MContent="
												+ encodedText
												+ "&Page=" + count + "&Rows=10"
												, true);

					} else {
						RequestCommentData
								.getCommentData(
										context,
										RequestCommentData.commentURL + "VLogin="
												+ num
												+ "&MContent="
												+ encodedText
												+ "&MParent="
												+ replyID
												+ "&Page=1&Rows=10"
												, true);

					}
					ishuifu = true;
					new Handler().postDelayed(new Runnable() {

						public void run() {
							ishuifu=false;
						}

					}, 9000);
				} else {
					// 没网络
					Toast.makeText(context, "网络不给力啊！", Toast.LENGTH_LONG).show();
				}
				// Runs after the empty, offline and sent cases, but not after the throttle or
				// bad-word breaks.
				MyTools.hideSoftInput(context, editText);//收回键盘
			}else{
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭广播接收器
		unregisterReceiver(receiver);
		//将最后一页标志位改为false
		RequestCommentData.isLast = false;
		RequestCommentData.isFirst = true;
		//将ArrayList<ArrayList<Commenter>> replayDatas中的数据清空
		replayDatas.clear();
	}
	
	/**
	 * 重写监听Listview 下拉刷新 方法
	 */
	@Override
	public void onRefresh() {
		// Resets isLast and count so that later pull-ups start again from page 2. For example,
		// after loading pages 1 to 3, count is 3; a refresh sets it to 1, and the next onLoadMore
		// requests page 2.
		if (MyTools.isConnect(context)) {
			RequestCommentData.isLast = false;
			refurbishData(FIRSTPAGE,true);
			count = FIRSTPAGE;
		}else{
			onLoad();
			Toast.makeText(context, "网络不给力啊！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Boolean wrappers unboxed in the checks: ishuifu throttles sending and isloading throttles
	 * load-more.
	 */
	Boolean ishuifu = false;
	Boolean isloading = false;
	/**
	 * 重写监听Listview 上拉加载 方法
	 */
	@Override
	public void onLoadMore() {
		// isloading ignores repeated pull-ups within 500 ms. The delayed task then clears it and
		// stops the indicators whether or not the request has returned.
		if (isloading) {
			return;
		}
		isloading = true;
		if (!RequestCommentData.isLast) {
			if (MyTools.isConnect(context)) {
				// count is incremented before the request, so with count at 1 this asks for page
				// 2. Passing false for isClear keeps the rows already loaded.
				refurbishData(++count,false);
			}else{
				onLoad();
				Toast.makeText(context, "网络不给力啊！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "已经是最后一页", Toast.LENGTH_SHORT).show();
			onLoad();
		}
		new Handler().postDelayed(new Runnable() {

			public void run() {
				isloading =false;
				onLoad();
			}

		}, 500);
	}
	
	/**
	 * 刷新评论列表数据
	 */
	private void refurbishData(int page,boolean isClear) {
		// Builds the list URL from commentDataURL; for example, page 3 appends "&Page=3&Rows=10".
		RequestCommentData
				.getCommentData(
						context,
						RequestCommentData.commentDataURL + "&Page="
								+ page + "&Rows=" + 10
								, isClear);
	}
	/**
	 * 停止刷新、加载
	 */
	private void onLoad() {
		// Stops both the pull-down and pull-up indicators and stamps the refresh time with the
		// current time.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(MyTools.timeStamp2Str(MyTools
				.getNowTimeStamp()));
	}
	
	/**
	 * A single tap on the list hides the keyboard and clears replyID, cancelling any pending
	 * reply.
	 */
	final class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			MyTools.hideSoftInput(context, editText);
			replyID = "";
			return super.onSingleTapUp(e);
		}

	}
	
	/**
	 * Layout that reports keyboard state changes; its listener is attached in onCreate.
	 */
	KeyboardLayout thekeyboard;

}
