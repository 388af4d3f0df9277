/*
 * Binds each row of a comment list from a list of lists of Commenter: in each inner list the last
 * element is the top-level comment and the earlier elements are its replies in floor order, index
 * 0 being floor 1. getView inflates or reuses a row, fills the header from the last element, then
 * picks a branch by inner-list size that shows up to four reply slots and hides the rest. Reply
 * buttons pass the shared reply EditText to MyTools.showSoftInput and then call
 * sendPositionBroadcast with the row position and the clicked comment's mid. Rows with more than
 * five entries also show a more button that broadcasts only the position.
 */
package com.example.commenttest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yiteng.R;

import java.util.ArrayList;

/**
 * Holds the caller's list by reference and only reads it; the adapter itself never adds, removes
 * or reorders rows.
 */
public class CommentListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Outer index is the row position; each inner list ends with the top-level comment, preceded
	 * by its replies from floor 1 upward. May be null, in which case getCount reports no rows.
	 */
	private ArrayList<ArrayList<Commenter>> list;
	/**
	 * Reassigned on every getView call to the holder of the row being bound; click listeners
	 * capture Commenter values and position, not this field, so later calls do not change what
	 * earlier listeners send.
	 */
	private ViewHolder holder;
	/**
	 * Single input field shared by all rows; each reply click hands it to MyTools.showSoftInput
	 * before broadcasting which comment is the target.
	 */
	private EditText replyView;
	
	
	public CommentListAdapter(Context context, ArrayList<ArrayList<Commenter>> list, EditText replayView) {
		super();
		this.context = context;
		this.list = list;
		this.replyView = replayView;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the row's comments; callers needing data
		// must index the list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as tag, so child lookups for the header
		// happen only when a row is first inflated.
		if(convertView == null){
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.comment_out_item, null);
			
			holder.userName = (TextView) convertView.findViewById(R.id.comment_out_userName_id);
			holder.commentTime = (TextView) convertView.findViewById(R.id.comment_out_Time_id);
			holder.inGroupLayout = (LinearLayout) convertView.findViewById(R.id.comment_in_Layout_1_id);
			holder.commentContent = (TextView) convertView.findViewById(R.id.comment_out_Content_id);
			holder.replay = (Button) convertView.findViewById(R.id.comment_out_Replay_id);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every row's inner list is read here, so a null inner list would throw; an empty one
		// skips all the branches below and sets no text, visibility or listener on the reused row.
		final ArrayList<Commenter> commenters = list.get(position);
		final int count = commenters.size();
		
		// Reset shared by all non-empty rows: hide the reply area, which stays hidden when count
		// is 1, and restore in3_Group, which only the more-than-five branch hides, so a recycled
		// row does not carry that state into a smaller thread.
		if(count != 0){
			holder.inGroupLayout.setVisibility(View.GONE);
			View in3_Group = holder.inGroupLayout.findViewById(R.id.comment_in3_Group_id);
			in3_Group.setVisibility(View.VISIBLE);
			
			
			//最后一个位置的评论是外圈数据
			final Commenter commenter = commenters.get(count - 1);
			//显示用户名和评论时间
			initUserNameView(holder.userName, commenter);
			// initUserNameView only sets the colour; the name text itself is set here.
			holder.userName.setText(commenter.getLogin());
			holder.commentTime.setText(commenter.getDatetime());
			
			//显示用户评论
			holder.commentContent.setText(commenter.getContent());
			
			//回复评论
			holder.replay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					// The outer button answers the top-level comment, so the mid sent is the last
					// element's.
					MyTools.showSoftInput(context, replyView);

					String replayID = commenter.getMid();
					sendPositionBroadcast(position, replayID);
				}
			});
		}
		
		
		// The branches below are mutually exclusive on count, and each sets the visibility of
		// every slot and of the more button because the row may be recycled from one that showed a
		// different number of replies. With count 2 there is one reply, index 0, shown in slot 1
		// as floor 1.
		if(count == 2){
			holder.inGroupLayout.setVisibility(View.VISIBLE);
			
			holder.inGroupLayout.findViewById(R.id.comment_in_Layout_4_id).setVisibility(View.GONE);
			View view3 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_3_id);
			view3.setVisibility(View.GONE);
			View view2 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_2_id);
			view2.setVisibility(View.GONE);
			View moreReplay = holder.inGroupLayout.findViewById(R.id.comment_more_Btn_id);
			moreReplay.setVisibility(View.GONE);
			
			View view1 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_1_id);
			view1.setVisibility(View.VISIBLE);
			final Commenter commenter1 = commenters.get(0);
			TextView inUser1 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_userName_1_id);
			TextView inStorey1 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_Storey_1_id);
			TextView inContent1 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_Content_1_id);
			initUserNameView(inUser1, commenter1);
			inUser1.setText(commenter1.getLogin());
			inStorey1.setText("1");
			inContent1.setText(commenter1.getContent());
			
			//回复点击事件
			holder.inGroupLayout.findViewById(R.id.comment_in_Replay_1_id).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyTools.showSoftInput(context, replyView);
					
					String replayID = commenter1.getMid();
					sendPositionBroadcast(position, replayID);
					Log.d("Log", "=====回复1楼====");
				}
			});
		}
		
		// Count 3 means two replies. Slots fill from the highest-numbered visible slot down, so
		// floor 1 (index 0) goes to slot 2 and floor 2 (index 1) to slot 1; across all branches
		// slot 1 holds the newest reply shown.
		if(count == 3){
			holder.inGroupLayout.setVisibility(View.VISIBLE);
			
			holder.inGroupLayout.findViewById(R.id.comment_in_Layout_4_id).setVisibility(View.GONE);
			View view3 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_3_id);
			view3.setVisibility(View.GONE);
			View view2 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_2_id);
			view2.setVisibility(View.VISIBLE);
			View moreReplay = holder.inGroupLayout.findViewById(R.id.comment_more_Btn_id);
			moreReplay.setVisibility(View.GONE);
			
			View view1 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_1_id);
			view1.setVisibility(View.VISIBLE);
			final Commenter commenter2 = commenters.get(0);
			TextView inUser2 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_userName_2_id);
			TextView inStorey2 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_Storey_2_id);
			TextView inContent2 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_Content_2_id);
			initUserNameView(inUser2, commenter2);
			inUser2.setText(commenter2.getLogin());
			inStorey2.setText("1");
			inContent2.setText(commenter2.getContent());
			
			//回复点击事件
			holder.inGroupLayout.findViewById(R.id.comment_in_Replay_2_id).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyTools.showSoftInput(context, replyView);

					String replayID = commenter2.getMid();
					sendPositionBroadcast(position, replayID);
					Log.d("Log", "=====回复1楼====");
				}
			});
			
			//获取2楼评论信息
			final Commenter commenter1 = commenters.get(1);
			TextView inUser1 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_userName_1_id);
			TextView inStorey1 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_Storey_1_id);
			TextView inContent1 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_Content_1_id);
			initUserNameView(inUser1, commenter1);
			inUser1.setText(commenter1.getLogin());
			inStorey1.setText("2");
			inContent1.setText(commenter1.getContent());
			
			//回复点击事件
			holder.inGroupLayout.findViewById(R.id.comment_in_Replay_1_id).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyTools.showSoftInput(context, replyView);
					
					String replayID = commenter1.getMid();
					sendPositionBroadcast(position, replayID);
					Log.d("Log", "=====回复2楼====");
				}
			});
		}
		
		// Count 4 means three replies: indices 0, 1 and 2 go to slots 3, 2 and 1 as floors 1 to 3,
		// while slot 4 and the more button stay hidden.
		if(count == 4){
			holder.inGroupLayout.setVisibility(View.VISIBLE);
			
			holder.inGroupLayout.findViewById(R.id.comment_in_Layout_4_id).setVisibility(View.GONE);
			View view3 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_3_id);
			view3.setVisibility(View.VISIBLE);
			View view2 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_2_id);
			view2.setVisibility(View.VISIBLE);
			View moreReplay = holder.inGroupLayout.findViewById(R.id.comment_more_Btn_id);
			moreReplay.setVisibility(View.GONE);
			
			View view1 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_1_id);
			view1.setVisibility(View.VISIBLE);
			final Commenter commenter3 = commenters.get(0);
			TextView inUser3 = (TextView) view3.findViewById(R.id.comment_in_userName_3_id);
			TextView inStorey3 = (TextView) view3.findViewById(R.id.comment_in_Storey_3_id);
			TextView inContent3 = (TextView) view3.findViewById(R.id.comment_in_Content_3_id);
			initUserNameView(inUser3, commenter3);
			inUser3.setText(commenter3.getLogin());
			inStorey3.setText("1");
			inContent3.setText(commenter3.getContent());
			//回复点击事件
			view3.findViewById(R.id.comment_in_Replay_3_id).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyTools.showSoftInput(context, replyView);
					
					String replayID = commenter3.getMid();
					sendPositionBroadcast(position, replayID);
					Log.d("Log", "=====回复1楼====");
				}
			});
			
			//获取2楼评论信息
			final Commenter commenter2 = commenters.get(1);
			view2 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_2_id);
			view2.setVisibility(View.VISIBLE);
			TextView inUser2 = (TextView) view2.findViewById(R.id.comment_in_userName_2_id);
			TextView inStorey2 = (TextView) view2.findViewById(R.id.comment_in_Storey_2_id);
			TextView inContent2 = (TextView) view2.findViewById(R.id.comment_in_Content_2_id);
			initUserNameView(inUser2, commenter2);
			inUser2.setText(commenter2.getLogin());
			inStorey2.setText("2");
			inContent2.setText(commenter2.getContent());
			//回复点击事件
			view2.findViewById(R.id.comment_in_Replay_2_id).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					MyTools.showSoftInput(context, replyView);

					String replayID = commenter2.getMid();
					sendPositionBroadcast(position, replayID);
				}
			});
			
			//获取3楼评论信息
			final Commenter commenter1 = commenters.get(2);
			holder.inGroupLayout.setVisibility(View.VISIBLE);
			TextView inUser1 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_userName_1_id);
			TextView inStorey1 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_Storey_1_id);
			TextView inContent1 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_Content_1_id);
			initUserNameView(inUser1, commenter1);
			inUser1.setText(commenter1.getLogin());
			inStorey1.setText("3");
			inContent1.setText(commenter1.getContent());
			
			//回复点击事件
			holder.inGroupLayout.findViewById(R.id.comment_in_Replay_1_id).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyTools.showSoftInput(context, replyView);
					
					String replayID = commenter1.getMid();
					sendPositionBroadcast(position, replayID);
					Log.d("Log", "=====回复3楼====");
				}
			});
		}
		
		// Count 5 means four replies filling all four slots, index 0 in slot 4 as floor 1 down to
		// index 3 in slot 1 as floor 4; this is the largest thread whose replies are all placed in
		// the row.
		if(count == 5){
			holder.inGroupLayout.setVisibility(View.VISIBLE);
			
			holder.inGroupLayout.findViewById(R.id.comment_in_Layout_4_id).setVisibility(View.VISIBLE);
			View view3 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_3_id);
			view3.setVisibility(View.VISIBLE);
			View view2 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_2_id);
			view2.setVisibility(View.VISIBLE);
			View moreReplay = holder.inGroupLayout.findViewById(R.id.comment_more_Btn_id);
			moreReplay.setVisibility(View.GONE);
			
			View view1 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_1_id);
			view1.setVisibility(View.VISIBLE);
			final Commenter commenter4 = commenters.get(0);
			TextView inUser4 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_userName_4_id);
			TextView inStorey4 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_Storey_4_id);
			TextView inContent4 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_Content_4_id);
			initUserNameView(inUser4, commenter4);
			inUser4.setText(commenter4.getLogin());
			inStorey4.setText("1");
			inContent4.setText(commenter4.getContent());
			//回复点击事件
			view3.findViewById(R.id.comment_in_Replay_4_id).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyTools.showSoftInput(context, replyView);

					String replayID = commenter4.getMid();
					sendPositionBroadcast(position, replayID);
				}
			});
			
			//获取2楼评论信息
			final Commenter commenter3 = commenters.get(1);
			TextView inUser3 = (TextView) view3.findViewById(R.id.comment_in_userName_3_id);
			TextView inStorey3 = (TextView) view3.findViewById(R.id.comment_in_Storey_3_id);
			TextView inContent3 = (TextView) view3.findViewById(R.id.comment_in_Content_3_id);
			initUserNameView(inUser3, commenter3);
			inUser3.setText(commenter3.getLogin());
			inStorey3.setText("2");
			inContent3.setText(commenter3.getContent());
			//回复点击事件
			view3.findViewById(R.id.comment_in_Replay_3_id).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyTools.showSoftInput(context, replyView);

					String replayID = commenter3.getMid();
					sendPositionBroadcast(position, replayID);
				}
			});
			
			//获取3楼评论信息
			final Commenter commenter2 = commenters.get(2);
			TextView inUser2 = (TextView) view2.findViewById(R.id.comment_in_userName_2_id);
			TextView inStorey2 = (TextView) view2.findViewById(R.id.comment_in_Storey_2_id);
			TextView inContent2 = (TextView) view2.findViewById(R.id.comment_in_Content_2_id);
			initUserNameView(inUser2, commenter2);
			inUser2.setText(commenter2.getLogin());
			inStorey2.setText("3");
			inContent2.setText(commenter2.getContent());
			//回复点击事件
			view2.findViewById(R.id.comment_in_Replay_2_id).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyTools.showSoftInput(context, replyView);

					String replayID = commenter2.getMid();
					sendPositionBroadcast(position, replayID);
				}
			});
			
			//获取4楼评论信息
			final Commenter commenter1 = commenters.get(3);
			TextView inUser1 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_userName_1_id);
			TextView inStorey1 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_Storey_1_id);
			TextView inContent1 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_Content_1_id);
			initUserNameView(inUser1, commenter1);
			inUser1.setText(commenter1.getLogin());
			inStorey1.setText("4");
			inContent1.setText(commenter1.getContent());
			
			//回复点击事件
			holder.inGroupLayout.findViewById(R.id.comment_in_Replay_1_id).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyTools.showSoftInput(context, replyView);
					
					String replayID = commenter1.getMid();
					sendPositionBroadcast(position, replayID);
				}
			});
		}
		
		// With more than five entries only floors 1, 2 and the newest reply are filled, with the
		// more button in between. Example: count 8 means replies at indices 0 to 6 and the outer
		// comment at 7; slots 4 and 3 show floors 1 and 2, slot 1 shows index 6 as floor 7, and no
		// slot is filled with floors 3 to 6.
		if(count > 5){
			//将内圈布局显示
			holder.inGroupLayout.setVisibility(View.VISIBLE);
			//内圈布局，显示第４层评论内容
			View view = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_4_id);
			view.setVisibility(View.VISIBLE);
			final Commenter commenter4 = commenters.get(0);
			//设置用户名
			TextView userName4 = (TextView) view.findViewById(R.id.comment_in_userName_4_id);
			//设置评论楼阶
			TextView storey4 = (TextView) view.findViewById(R.id.comment_in_Storey_4_id);
			//设置用户评论内容
			TextView content4 = (TextView) view.findViewById(R.id.comment_in_Content_4_id);
			initUserNameView(userName4, commenter4);
			userName4.setText(commenter4.getLogin());
			storey4.setText("1");
			content4.setText(commenter4.getContent());
			//回复点击事件
			view.findViewById(R.id.comment_in_Replay_4_id).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyTools.showSoftInput(context, replyView);
					
					String replayID = commenter4.getMid();
					sendPositionBroadcast(position, replayID);
				}
			});
			
			
			//内圈布局，显示第３层评论内容
			View view3 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_3_id);
			view3.setVisibility(View.VISIBLE);
			final Commenter commenter3 = commenters.get(1);
			TextView userName3 = (TextView) view3.findViewById(R.id.comment_in_userName_3_id);
			TextView storey3 = (TextView) view3.findViewById(R.id.comment_in_Storey_3_id);
			TextView content3 = (TextView) view3.findViewById(R.id.comment_in_Content_3_id);
			initUserNameView(userName3, commenter3);
			userName3.setText(commenter3.getLogin());
			storey3.setText("2");
			content3.setText(commenter3.getContent());
			//回复点击事件
			view3.findViewById(R.id.comment_in_Replay_3_id).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyTools.showSoftInput(context, replyView);
					
					String replayID = commenter3.getMid();
					sendPositionBroadcast(position, replayID);
				}
			});
			
			// Slot 2 gets no content in this branch; it is made visible, while the middle group is
			// hidden just below.
			View view2 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_2_id);
			view2.setVisibility(View.VISIBLE);
			
			//隐藏中间布局
			View in3_Group = holder.inGroupLayout.findViewById(R.id.comment_in3_Group_id);
			// Hiding in3_Group here is undone by the reset at the top of the non-empty block when
			// this row is reused for a thread of five or fewer entries.
			in3_Group.setVisibility(View.GONE);
			
			//显示点击更多的按钮
			View moreReplay = holder.inGroupLayout.findViewById(R.id.comment_more_Btn_id);
			moreReplay.setVisibility(View.VISIBLE);
			moreReplay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//点击显示更多回复按钮，发出广播
					Intent intent = new Intent(RequestCommentData.START_MORE_REPLAY_ACTION);
					intent.putExtra("position", position);
					context.sendBroadcast(intent);
				}
			});
			
			//内圈布局，显示第1层评论内容
			View view1 = holder.inGroupLayout.findViewById(R.id.comment_in_Layout_1_id);
			view1.setVisibility(View.VISIBLE);
			// count - 2 is the last reply because count - 1 is the outer comment; its floor is its
			// index plus one, which is count - 1.
			final Commenter commenter1 = commenters.get(count - 2);
			TextView userName1 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_userName_1_id);
			TextView storey1 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_Storey_1_id);
			TextView content1 = (TextView) holder.inGroupLayout.findViewById(R.id.comment_in_Content_1_id);
			initUserNameView(userName1, commenter1);
			userName1.setText(commenter1.getLogin());
			storey1.setText(String.valueOf(count - 1));
			content1.setText(commenter1.getContent());
			//回复点击事件
			holder.inGroupLayout.findViewById(R.id.comment_in_Replay_1_id).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyTools.showSoftInput(context, replyView);
					
					String replayID = commenter1.getMid();
					sendPositionBroadcast(position, replayID);
				}
			});
		}
		
		
		
		// The returned row always carries its ViewHolder as tag, which the reuse path above
		// depends on.
		return convertView;
	}

	/**
	 * Tells listeners which row and which comment the user is replying to. replayID is the mid of
	 * the clicked comment, which is either the outer comment or one of its replies.
	 */
	protected void sendPositionBroadcast(int position, String replayID) {
		//发送广播，把当前条目的位置和回复ID传出去
		Intent intent = new Intent(RequestCommentData.SEND_PRESS_POSITION_ACTION);
		intent.putExtra("position", position);
		intent.putExtra("replayID", replayID);
		context.sendBroadcast(intent);
		
	}

	private void initUserNameView(TextView userName,Commenter commenter) {
		// Matching is by substring, so any login containing the fixed name is shown in red; all
		// others get one fixed opaque ARGB colour. A null login would throw here.
		if(commenter.getLogin().contains("张三")){
			userName.setTextColor(Color.RED);
		}else{
			userName.setTextColor(0xff5392d2);
		}
		
	}
	
	/**
	 * Caches lookups only for the header, outer content and outer reply button; the inner slots
	 * are found with findViewById on every bind.
	 */
	private final static class ViewHolder{
		//头部
		TextView userName;
		TextView commentTime;
		//内容部布局
		LinearLayout inGroupLayout;
		//外部内容
		TextView commentContent;
		Button replay;
		
	}
}
