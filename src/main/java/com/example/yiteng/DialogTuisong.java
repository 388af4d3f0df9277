/*
 * Shows a push-notification dialog whose title and body come from the static push strings in
 * MyApplication. The nested Builder inflates the dialog layout, fills its two text views and wires
 * its button so that touching it closes the dialog. Callers build the dialog with Builder.create()
 * and then call show() on the result.
 */
package com.example.yiteng;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class DialogTuisong extends Dialog implements View.OnClickListener {
	
	Button bt;
	private LeaveMeetingDialogListener listener;

	public DialogTuisong(Context context) {
		super(context);
	}

	public DialogTuisong(Context context, int theme) {
		super(context, theme);
	}

	public DialogTuisong(Context context, int theme,
			LeaveMeetingDialogListener listener) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		public ListView lv;
		
		public Button bt;
		DialogTuisong dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public DialogTuisong create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			dialog = new DialogTuisong(context, R.style.Dialog,
					new LeaveMeetingDialogListener() {

						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
			View layout = inflater.inflate(R.layout.tuisongdialog, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			TextView title = (TextView) layout.findViewById(R.id.title);
			TextView content = (TextView) layout.findViewById(R.id.content);
			bt=(Button)layout.findViewById(R.id.bt);
			// Dismisses on the first touch event that reaches the button, normally the press
			// itself; returning false still lets the button handle the event as usual.
			bt.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					dialog.dismiss();
					return false;
				}
			});

			
			
			title.setText(MyApplication.tuisongstrtitle);
			// The four leading spaces indent the first line of the body text.
			content.setText("    "+MyApplication.tuisongstr);
			
			dialog.setContentView(layout);
			return dialog;
		}
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}

	public interface LeaveMeetingDialogListener {
		public void onClick(View view);
	}
}
