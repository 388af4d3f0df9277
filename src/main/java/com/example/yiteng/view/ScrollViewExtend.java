/*
 * Intercepts a drag only while its total vertical travel since the touch went down is at least its
 * horizontal travel.
 */
package com.example.yiteng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that only takes over mostly vertical drags, so the banner ViewPager inside it
 * keeps its sideways swipes.
 */
public class ScrollViewExtend extends ScrollView {
	private float xDistance, yDistance, xLast, yLast;

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// These are sums of absolute steps: moves of (+10, +3) then (-8, +4) give x 18 and y
			// 7, so the move is left to the child.
			xDistance += Math.abs(ev.getX() - xLast);
			yDistance += Math.abs(ev.getY() - yLast);
			xLast = ev.getX();
			yLast = ev.getY();
			// 横向滑动交给子控件
			if (xDistance > yDistance)
				return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
