/*
 * Binds a thread's replies to list rows, showing the user name, a 1-based floor number and the
 * content, plus a reply button. The button opens the keyboard on the activity's EditText and
 * broadcasts SEND_MOREREPLAY_PRESS_POSITION_ACTION with the row position. MoreReplayActivitiy
 * turns that position into its reply target. The constructor stores the list reference it is
 * given, so rows index the same list the activity uses.
 */
package com.example.commenttest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yiteng.R;

import java.util.ArrayList;

/**
 * 更多回复的ListView的适配器
 *
 */
public class MoreReplayListAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<Commenter> list;
	private EditText replyView;
	public MoreReplayListAdapter(Context context, ArrayList<Commenter> list, EditText replayView) {
		this.context = context;
		this.list = list;
		this.replyView = replayView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is drawn.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Commenter; callers must look up the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a ViewHolder is built only for a new row, otherwise it is read back
		// from the tag. The holder field is overwritten on every call.
		if (convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_in_item, null);
			holder.userName = (TextView) convertView.findViewById(R.id.more_Replay_Item_userName_id);
			holder.storey = (TextView) convertView.findViewById(R.id.more_Replay_Item_Storey_id);
			holder.commentContent = (TextView) convertView.findViewById(R.id.more_Replay_Item_Content_id);
			holder.replay = (Button) convertView.findViewById(R.id.more_Replay_Item_Replay_id);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A login name containing the fixed substring is drawn in red; every other name uses the
		// fixed opaque blue. Both branches set a color, so a recycled row never keeps the previous
		// row's color.
		if(list.get(position).getLogin().contains("伊藤"))
			holder.userName.setTextColor(Color.RED);
		else
			holder.userName.setTextColor(0xff5392d2);
		holder.userName.setText(list.get(position).getLogin());
		holder.storey.setText(String.valueOf(position + 1));
		holder.commentContent.setText(list.get(position).getContent());
		// The listener is replaced on every bind, so a recycled row always broadcasts its current
		// position. For example, the third row sends 2 and shows floor "3".
		holder.replay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyTools.showSoftInput(context, replyView);
				Intent intent = new Intent(RequestCommentData.SEND_MOREREPLAY_PRESS_POSITION_ACTION);
				intent.putExtra("position", position);
				context.sendBroadcast(intent);
			}
		});
		return convertView;
	}
	private ViewHolder holder;
	private static final class ViewHolder{
		TextView userName;//回复的用户名
		TextView storey;//回复的楼层
		TextView commentContent;//回复的内容
		Button replay;//回复按钮
	}
}
