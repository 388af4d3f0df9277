/*
 * Builds a dialog that shows the records in Choujiangimformation.arrayList under a three-column
 * header. The Builder inflates the huojiangdelog layout and picks the header texts from
 * Choujiangimformation.ishuojiang and the MyApplication labels. It binds each record map to a row
 * layout through a SimpleAdapter and returns the dialog without showing it.
 */
package com.example.choujiang;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.yiteng.MyApplication;
import com.example.yiteng.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogShuoming extends Dialog {

	public DialogShuoming(Context context) {
		super(context);
	}

	public DialogShuoming(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		public Button bt;
		/**
		 * Assigned only inside create(), so it is null until create() has run once.
		 */
		public ListView lv;

		public Builder(Context context) {
			this.context = context;
		}

		public DialogShuoming create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final DialogShuoming dialog = new DialogShuoming(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.huojiangdelog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 添加布局

			TextView title = (TextView) layout.findViewById(R.id.title);
			TextView thename = (TextView) layout.findViewById(R.id.thename);
			TextView number = (TextView) layout.findViewById(R.id.number);
			 // The adapter is built on this shared list itself, so the rows are whatever it holds
			 // when create() runs. Each map should carry the keys name, phone and prize;
			 // SimpleAdapter shows a missing key as an empty cell.
			 ArrayList<HashMap<String, Object>> listHm = Choujiangimformation.arrayList;

			 // In winner-list mode the second column header takes MyApplication.choujiangf;
			 // otherwise it is a fixed time label. The third header always uses choujiangs.
			 if(Choujiangimformation.ishuojiang){
				 title.setText("中奖名单");
				 thename.setText(MyApplication.choujiangf);
			 }else{
				 
				 title.setText("我的抽奖纪录");
				 thename.setText("时间");
			 }
			 
			number.setText(MyApplication.choujiangs);
			lv = (ListView) layout.findViewById(R.id.pGridView);

			SimpleAdapter adapter = new SimpleAdapter(context, listHm,
					R.layout.huojiangmingdan_item, new String[] { "name",
							"phone", "prize" }, new int[] { R.id.name,
							R.id.phone, R.id.prize });
			lv.setAdapter(adapter);
			
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
