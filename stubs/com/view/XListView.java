package com.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yiteng.R;

/**
 * Stand-in for the XListView library (a pull-to-refresh ListView), which no registry serves.
 * A ListView with a header (R.layout.xlistview_header): pulled down past its height and released,
 * it calls onRefresh; and a footer (R.layout.xlistview_footer): pulled up at the bottom of the
 * list or tapped, it calls onLoadMore once setPullLoadEnable(true).
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int NORMAL = 0, READY = 1, LOADING = 2;
	/** Finger distance per pulled distance. */
	private static final float DRAG = 1.8f;

	private IXListViewListener listener;
	private final Holder header;
	private final View headerArrow, headerProgress, footer, footerContent, footerProgress;
	private final TextView headerHint, headerTime, footerHint;
	private final int footerPad, loadPull;
	private boolean pullLoad, refreshing, loading, footerAdded, pulling;
	private float lastY = Float.NaN, headerPull, footerPull;
	private ValueAnimator headerAnim;

	/** Shows the bottom `visible` px of its one child. */
	private static class Holder extends FrameLayout {
		int visible;

		Holder(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			getChildAt(0).measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(MeasureSpec.getSize(widthSpec), visible);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			View c = getChildAt(0);
			c.layout(0, b - t - c.getMeasuredHeight(), r - l, b - t);
		}
	}

	/**
	 * Pull-to-refresh is always on in this stub: it has no setPullRefreshEnable, which the
	 * XListView library provides to turn the header off.
	 */
	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = new Holder(context);
		header.addView(inflater.inflate(R.layout.xlistview_header, header, false));
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header, null, false);
		setHeaderState(NORMAL);

		footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerPad = footer.getPaddingBottom();
		loadPull = (int) (50 * getResources().getDisplayMetrics().density);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/** Shows the footer and turns pull-up / tap loading on, or hides it and turns it off. */
	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footerContent.setVisibility(enable ? VISIBLE : GONE);
		if (enable) {
			setFooterState(loading ? LOADING : NORMAL);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	/** Ends a refresh and slides the header away. */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderState(NORMAL);
			slideHeader(0);
		}
	}

	/** Ends a load and puts the footer back to normal. */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState(NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			if (headerAnim != null) {
				headerAnim.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = Float.isNaN(lastY) ? 0 : (ev.getRawY() - lastY) / DRAG;
			lastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (headerPull > 0 || dy > 0)) {
				setHeaderPull(headerPull + dy);
				if (!refreshing) {
					setHeaderState(headerPull > headerHeight() ? READY : NORMAL);
				}
				setSelection(0);
				pulling = true;
				return true;
			}
			if (pullLoad && !loading && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || dy < 0 && footer.getBottom() <= getHeight())) {
				setFooterPull(footerPull - dy);
				setFooterState(footerPull > loadPull ? READY : NORMAL);
				pulling = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = Float.NaN;
			if (headerPull > 0) {
				if (!refreshing && headerPull > headerHeight()) {
					refreshing = true;
					setHeaderState(LOADING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				slideHeader(refreshing ? Math.min((int) headerPull, headerHeight()) : 0);
			}
			if (footerPull > 0) {
				if (footerPull > loadPull) {
					startLoadMore();
				}
				setFooterPull(0);
			}
			if (pulling) {
				pulling = false;
				// the list saw no move: end its gesture without a tap
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (pullLoad && !loading) {
			loading = true;
			setFooterState(LOADING);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	/** Full height of the header layout. */
	private int headerHeight() {
		View c = header.getChildAt(0);
		if (c.getMeasuredHeight() == 0) {
			c.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return c.getMeasuredHeight();
	}

	private void setHeaderPull(float pull) {
		headerPull = Math.max(0, pull);
		header.visible = (int) headerPull;
		header.requestLayout();
	}

	private void slideHeader(int to) {
		if (headerAnim != null) {
			headerAnim.cancel();
		}
		headerAnim = ValueAnimator.ofInt((int) headerPull, to).setDuration(250);
		headerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				setHeaderPull((Integer) a.getAnimatedValue());
			}
		});
		headerAnim.start();
	}

	private void setFooterPull(float pull) {
		footerPull = Math.max(0, pull);
		footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(),
				footerPad + (int) footerPull);
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == LOADING ? INVISIBLE : VISIBLE);
		headerArrow.animate().rotation(state == READY ? 180 : 0).setDuration(180);
		headerProgress.setVisibility(state == LOADING ? VISIBLE : INVISIBLE);
		headerHint.setText(state == READY ? R.string.xlistview_header_hint_ready
				: state == LOADING ? R.string.xlistview_header_hint_loading
						: R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == LOADING ? VISIBLE : INVISIBLE);
		footerHint.setVisibility(state == LOADING ? INVISIBLE : VISIBLE);
		footerHint.setText(state == READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}
}
