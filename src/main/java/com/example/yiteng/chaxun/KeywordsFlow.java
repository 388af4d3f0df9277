/*
 * Lays out keywords in equal rows. feedKeyword queues strings; go2Show turns the queue into fresh
 * TextViews and picks a horizontal place for each in places; onLayout gives child i row i and puts
 * it at places[i] of the free width. go2Show does not empty the queue, so rubKeywords must be
 * called before feeding a new set, or the old keywords stay, repeats are refused and MAX is soon
 * reached.
 */
package com.example.yiteng.chaxun;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * The keyword cloud of the search screen. Fed keywords are shown one a row, each at a random
 * place in its row, in a random size and colour, and fade in when shown. Each keyword is a
 * TextView; a click on it goes to the item click listener.
 */
public class KeywordsFlow extends ViewGroup {

	/** At most this many keywords are shown at once. */
	public static final int MAX = 10;
	private final ArrayList<String> keywords = new ArrayList<String>();
	/** Place of each shown keyword in its row, from 0 (left) to 1 (right). */
	private final float[] places = new float[MAX];
	private final Random random = new Random();
	/**
	 * Starts at 0, so until setDuration is called keywords appear without a visible animation.
	 */
	private long duration;
	private View.OnClickListener itemClickListener;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Length of the show animation in ms. */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	/** Queues a keyword for the next show. Empty and repeated keywords, and any past MAX, are refused. */
	public boolean feedKeyword(String keyword) {
		// Repeats are matched by exact text, so words differing only in case or spaces both pass.
		if (keyword == null || keyword.trim().length() == 0 || keywords.contains(keyword) || keywords.size() >= MAX) {
			return false;
		}
		return keywords.add(keyword);
	}

	/** Drops the queued keywords. */
	public void rubKeywords() {
		keywords.clear();
	}

	/**
	 * Replaces the shown keywords with the queued ones. With animType 1 they shrink in from twice
	 * their size, as if falling in from outside; with 2 they grow out of nothing.
	 */
	public void go2Show(int animType) {
		removeAllViews();
		// Any type other than 2 shrinks in from twice the size.
		float from = animType == 2 ? 0f : 2f;
		for (int i = 0; i < keywords.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(keywords.get(i));
			tv.setSingleLine(true);
			// Sizes run from 14 to 24 sp; each colour channel stays below 200.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(11));
			tv.setTextColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			tv.setOnClickListener(itemClickListener);
			// places has MAX slots and the queue never holds more than MAX, so index i always
			// fits.
			places[i] = random.nextFloat();
			addView(tv);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(new ScaleAnimation(from, 1f, from, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
			set.addAnimation(new AlphaAnimation(0f, 1f));
			set.setDuration(duration);
			tv.startAnimation(set);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// AT_MOST lets each TextView take its wrapped size, up to the group's size.
		measureChildren(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int n = getChildCount();
		int w = r - l;
		int rowh = n == 0 ? 0 : (b - t) / n;
		for (int i = 0; i < n; i++) {
			View v = getChildAt(i);
			int cw = Math.min(v.getMeasuredWidth(), w);
			int ch = v.getMeasuredHeight();
			// Capping cw at w keeps x from going negative. E.g. 5 keywords in 500 px give rows of
			// 100, and child 2, 40 px tall, sits at y 230; width 720, cw 200 and place 0.5 give x
			// 260.
			int x = (int) (places[i] * (w - cw));
			int y = i * rowh + (rowh - ch) / 2;
			v.layout(x, y, x + cw, y + ch);
		}
	}
}
