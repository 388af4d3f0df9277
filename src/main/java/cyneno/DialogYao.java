/*
 * Builds the pop-up shown after a shake. Builder.create inflates dialog_yaoyiyao and fills its
 * title, message and button from the static content and bt fields of cyneno_2, then returns the
 * dialog without showing it. Touching the button restarts cyneno_2's shared shake listener, clears
 * its isyaoing flag and dismisses the dialog, so callers must set those static fields before
 * calling create.
 */
package cyneno;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yiteng.R;

public class DialogYao extends Dialog implements View.OnClickListener{

	private LeaveMeetingDialogListener listener;
 
	 public void onClick(View view) {
		 listener.onClick(view);
	}
	 
	public DialogYao(Context context) {
		super(context);
	}

	public DialogYao(Context context, int theme ) {
		super(context, theme);
	}

	public DialogYao(Context context, int theme, LeaveMeetingDialogListener listener) {
		super(context, theme);
	}

	Button bt;
	
	public static class Builder {
		
		private Context context;
		DialogYao dialog;
		public Builder(Context context) {
			this.context = context;
		}
		public 	ListView lv;
		public   Button bt;
		public DialogYao create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new DialogYao(context, R.style.Dialog, new LeaveMeetingDialogListener(){

				public void onClick(View view) {
					
					dialog.dismiss();
				
				}});
			View layout = inflater.inflate(R.layout.dialog_yaoyiyao, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			TextView title = (TextView) layout.findViewById(R.id.title);
			TextView content = (TextView) layout.findViewById(R.id.content);
			bt=(Button) layout.findViewById(R.id.bt);
			
			// This runs on every touch event, so the first one (normally the press) already
			// restarts shaking and dismisses the dialog. Returning false leaves the event for the
			// button's own handling.
			bt.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					cyneno_2.mShakeListener.start();
					cyneno_2.isyaoing=false;
					dialog.dismiss();
					
					
					return false;
				}
			});
			title.setText("示例商场");
			// The label and message are read when create runs, which is why cyneno_2.dialog writes
			// both static fields just before building.
			bt.setText(cyneno_2.bt);
			content.setText(cyneno_2.content);
					
	
			dialog.setContentView(layout);
			return dialog;
		}
	}
	
	public interface LeaveMeetingDialogListener{
		public void onClick(View view);
		
	}
}
