/*
 * Turns size changes of this layout into keyboard events: onSizeChanged reports a shrink as -3 and
 * a growth as -2 to the single listener set through setOnkbdStateListener.
 */
package com.example.commenttest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the comment screens that tells when the soft keyboard opens (-3) or closes (-2),
 * seen as its own height shrinking or growing by more than 100dp at the same width (the window
 * must use adjustResize).
 */
public class KeyboardLayout extends RelativeLayout {

	private static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener listener;

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skips the first layout (oldh 0), width changes such as rotation, and changes up to
		// 100dp, which is 300 px at density 3.
		if (listener == null || oldh == 0 || w != oldw
				|| Math.abs(h - oldh) <= 100 * getResources().getDisplayMetrics().density) {
			return;
		}
		listener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
	}
}
