/*
 * Shows one thread of replies to a comment and lets a logged-in user post a reply, either to a
 * reply they tapped or, by default, under the last reply in the thread. The thread comes from
 * CommentActivity.replayDatas, picked by the "position" extra, and goes to MoreReplayListAdapter.
 * That adapter's reply buttons broadcast the tapped row, and the receiver here turns the row into
 * replyID. Sending goes through RequestCommentData.getCommentData, whose success broadcast closes
 * this screen. replyID is cleared whenever the keyboard hides, the list gets a single tap, or a
 * post succeeds, so the next send falls back to the last reply.
 */
package com.example.commenttest;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.Toast;

import com.example.yiteng.R;
import com.example.yiteng.more.More;
import com.example.yiteng.more.UserLogin;

import java.util.ArrayList;

public class MoreReplayActivitiy extends Activity implements View.OnClickListener, View.OnTouchListener{
	private ListView listView;//列表
	private ImageButton sendBtn;//发送按钮
	private String replyID;//回复id
	private int position;//点击的回复的位置
	private ArrayList<Commenter> commenters;//list展示的集合
	private Context context;
	private EditText editText;
	private GestureDetector detector;
	ImageButton backBtn;
	/**
	 * Registered in onCreate and unregistered in onDestroy. The position broadcast is checked
	 * against the bounds of commenters, so an index that is out of range leaves replyID and
	 * position unchanged.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(RequestCommentData.SEND_MOREREPLAY_PRESS_POSITION_ACTION)) {
				int pressed = intent.getIntExtra("position", 0);
				if (commenters == null || pressed < 0 || pressed >= commenters.size()) {
					return;
				}
				position = pressed;
				//获取点击的Item的ID
				replyID = commenters.get(position).getMid();
				Log.d("Log", "position="+position+"\t\t======replayID="+replyID);
			}else if (intent.getAction().equals(RequestCommentData.REQUESTCOMMENTDATAREQUESTSUCCRESS)) {
				// A success broadcast from RequestCommentData clears the reply target and ends
				// this screen. The previous screen must reload to show the new reply.
				replyID = "";
				Toast.makeText(context, "发表成功,刷新可见!", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morereplayactivity);
		
		// Hiding the keyboard resets the reply target, so a send after dismissing the keyboard
		// goes under the last reply, not the one tapped earlier.
		thekeyboard = (KeyboardLayout) findViewById(R.id.thekeyboard);
		thekeyboard.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
		    @Override
		    public void onKeyBoardStateChange(int state) {
		        switch (state) {
		        case KeyboardLayout.KEYBOARD_STATE_HIDE://键盘隐藏了
		        	 replyID = "";
		            break;
		        default:
		            break;
		        }
		    }
		});
		
		
		context = MoreReplayActivitiy.this;
		login = (Button) findViewById(R.id.login);
		userInfo1 = getSharedPreferences("user_info", MODE_PRIVATE);
		// An empty stored login number means logged out. When logged in, the button logs out by
		// blanking the stored number and password, then rewires itself to open the login screen.
		if (!userInfo1.getString("loginusernum", "").equals("")) {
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
							More.loginFrom = 3;
						startActivity(new Intent(MoreReplayActivitiy.this, UserLogin.class));
						}
					});
				}
			});
		}else{
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					More.loginFrom = 3;
				startActivity(new Intent(MoreReplayActivitiy.this, UserLogin.class));
				}
			});
		}
		listView = (ListView) findViewById(R.id.moreReplay_ListView_id);
		sendBtn = (ImageButton) findViewById(R.id.moreReplay_Send_id);
		editText = (EditText) findViewById(R.id.moreReplay_EditText_id);
		backBtn = (ImageButton) findViewById(R.id.comment_Back_id);
		
		backBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		// Touches on the list pass through the gesture detector, so a single tap hides the
		// keyboard and clears the reply target.
		listView.setOnTouchListener(this);
		editText.setFocusable(true);  
		editText.setFocusableInTouchMode(true);  
		editText.requestFocus();
		
		detector = new GestureDetector(context, new MyGestureListener());
		// The "position" extra selects the thread; with no extra it defaults to index 0. The same
		// list object is given to the adapter and is indexed by both the receiver and the send
		// path.
		int index = getIntent().getIntExtra("position", 0);
		commenters = CommentActivity.replayDatas.get(index);
		MoreReplayListAdapter adapter = new MoreReplayListAdapter(context, commenters, editText);
		listView.setAdapter(adapter);
		registerMyReceiver();
	}
	@Override
	protected void onResume() {
		super.onResume();
		 // Hides the keyboard 900 ms after every resume, which undoes the focus request made in
		 // onCreate.
		 new Handler().postDelayed(new Runnable() {
            public void run() {
            //隐藏
                MyTools.hideSoftInput(context, editText);
            }
     }, 900);
		// Login state is checked again on every resume, so the button reflects a login just done
		// in UserLogin.
		if (!userInfo1.getString("loginusernum", "").equals("")) {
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
							More.loginFrom = 3;
							startActivity(new Intent(MoreReplayActivitiy.this, UserLogin.class));
						}
					});
				}
			});
		}else{
			login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					More.loginFrom = 3;
					startActivity(new Intent(
							MoreReplayActivitiy.this,
							UserLogin.class));

				}
			});
		}
	}
	KeyboardLayout thekeyboard;

	SharedPreferences userInfo1;
	Button login;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns whatever the detector reports. The single-tap handler returns the base
		// SimpleOnGestureListener value, which is false, so taps still reach the ListView.
		return detector.onTouchEvent(event);
	}
	/**
	 * 注册接受广播
	 */
	private void registerMyReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(RequestCommentData.SEND_MOREREPLAY_PRESS_POSITION_ACTION);
		intentFilter.addAction(RequestCommentData.REQUESTCOMMENTDATAREQUESTSUCCRESS);
		registerReceiver(receiver, intentFilter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_Back_id://返回按钮
			finish();
			break;
		case R.id.moreReplay_Send_id://发送按钮
			SharedPreferences userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
			String username = userInfo.getString("loginusernum", "");
			String content = editText.getText().toString();
			// Only a non-empty stored login number may post; otherwise the user is asked to log
			// in.
			if (!username.equals("")){
				// ishuifu blocks a second send for 9 seconds after a request has started.
				if (ishuifu){
					Toast.makeText(this, "请稍后在发表", Toast.LENGTH_LONG).show();
					break;
				}
			
			boolean empty = TextUtils.isEmpty(content);
			// Checks run in this order: bad words, then empty text, then network. A request is
			// sent only when all three pass.
			if ( MyTools.isHaveBadWord(content)){
				Toast.makeText(context, "抱歉，回复内容包含有敏感词汇，请重新输入！", Toast.LENGTH_LONG).show();
				break;
			}else if(empty){
				Toast.makeText(context, "您还没有输入任何内容", Toast.LENGTH_LONG).show();
			} else if (MyTools.isConnect(context)) {
				com.example.yiteng.util.MyTools.showLoadingDialog(context);
				// With no reply target, the parent is the last reply's mid. For example, in a
				// thread of 3 replies the post goes under commenters.get(2). refurbish is true, so
				// RequestCommentData.resultList is cleared before the response is parsed.
				if (TextUtils.isEmpty(replyID)){
					Commenter commenter = commenters.get(commenters.size()-1);//最后一条回复用户输入是要显示为最后面回复了
					RequestCommentData.getCommentData(context, RequestCommentData.commentURL
							+ "VLogin=" + username + "&MContent=" + Uri.encode(content) + "&MParent=" + commenter.getMid()+"&Page=1&Rows=10",true);
				}else{
				String url = RequestCommentData.commentURL
						+ "VLogin=" + username + "&MContent=" + Uri.encode(content) + "&MParent=" + replyID+"&Page=1&Rows=10";
				RequestCommentData.getCommentData(context, url,true);
				}
				// Set only after a request is actually started, so a rejected attempt does not
				// start the 9000 ms lockout.
				ishuifu = true;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						ishuifu = false;
				   }
				}, 9000);
			} else {
				Toast.makeText(context, "网络不给力啊！", Toast.LENGTH_LONG).show();
			}
			// The keyboard hides after every logged-in attempt except the bad-word case, which
			// breaks out before reaching here.
			MyTools.hideSoftInput(context, editText);
			}else{
				Toast.makeText(MoreReplayActivitiy.this, "请先登录", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	/**
	 * True from a started send until the delayed runnable resets it.
	 */
	Boolean ishuifu = false;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	/**
	 * Handles single taps on the list by hiding the keyboard and clearing replyID. The tap is then
	 * passed on unconsumed.
	 */
	final class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			MyTools.hideSoftInput(context, editText);
			replyID = "";
			return super.onSingleTapUp(e);
		}
	}

}
