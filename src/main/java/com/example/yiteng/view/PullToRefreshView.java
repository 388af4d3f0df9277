/*
 * Custom ViewGroup that lays out its XML content at full size and parks the inflated header and
 * footer just outside its bounds, revealing them by scrolling itself. startPull, called from
 * either touch method, decides when a pull begins. From then on, onTouchEvent drags by half the
 * finger distance and updates the side through setState. On release it either snaps back, or fires
 * the listener and stays open. headerState and footerState are the shared record that blocks a new
 * pull while either side is refreshing.
 */
package com.example.yiteng.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.yiteng.R;

/**
 * Pull-to-refresh container around one scrolling view (its first XML child, e.g. a GridView).
 * Dragging the content down past its top shows the header (R.layout.refresh_header) above it;
 * releasing once the header is fully out starts a refresh and calls the OnHeaderRefreshListener.
 * Dragging up past its end does the same with the footer (R.layout.refresh_footer) and the
 * OnFooterRefreshListener (load more). The listener's owner ends each with
 * onHeaderRefreshComplete() / onFooterRefreshComplete().
 */
public class PullToRefreshView extends ViewGroup {
	/**
	 * The states double as indexes into HEADER_LABELS and FOOTER_LABELS, so they must stay 0, 1
	 * and 2 in this order.
	 */
	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
	private static final int NONE = 0, HEADER = 1, FOOTER = 2;
	private static final int[] HEADER_LABELS = { R.string.pull_to_refresh_pull_label,
			R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label };
	private static final int[] FOOTER_LABELS = { R.string.pull_to_refresh_footer_pull_label,
			R.string.pull_to_refresh_footer_release_label,
			R.string.pull_to_refresh_footer_refreshing_label };

	private View header, footer;
	private ImageView headerImage, footerImage;
	private ProgressBar headerProgress, footerProgress;
	private TextView headerText, headerUpdated, footerText;
	/**
	 * -1 matches no state, so the first setState(…, PULL) is not skipped by its unchanged check.
	 */
	private int headerState = -1, footerState = -1;
	// 正在拉动的一端
	private int mode = NONE;
	/**
	 * Origin of the pull distance. startPull moves it forward while the content can still scroll.
	 */
	private float downY;
	private int touchSlop;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		header = inflater.inflate(R.layout.refresh_header, this, false);
		footer = inflater.inflate(R.layout.refresh_footer, this, false);
		// Header and footer are added after the XML children, so the content stays child 0, which
		// startPull relies on.
		addView(header);
		addView(footer);
		headerImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerUpdated = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		footerImage = (ImageView) footer.findViewById(R.id.pull_to_load_image);
		footerProgress = (ProgressBar) footer.findViewById(R.id.pull_to_load_progress);
		footerText = (TextView) footer.findViewById(R.id.pull_to_load_text);
		// 第一次刷新完成后才显示更新时间
		headerUpdated.setVisibility(View.GONE);
		setState(true, PULL);
		setState(false, PULL);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/**
	 * Hides the header again and notes the update time.
	 */
	public void onHeaderRefreshComplete() {
		scrollTo(0, 0);
		setState(true, PULL);
		headerUpdated.setText("最近更新:" + DateFormat.format("MM-dd kk:mm", System.currentTimeMillis()));
		headerUpdated.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the footer again.
	 */
	public void onFooterRefreshComplete() {
		scrollTo(0, 0);
		setState(false, PULL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		int exactW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Header and footer are measured at their natural height, and the content at exactly
			// this view's size.
			if (child == header || child == footer)
				child.measure(exactW, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			else
				child.measure(exactW, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(w, h);
	}

	/**
	 * The content fills this view, the header sits just above it and the footer just below; a pull
	 * scrolls this view to bring one of them in.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == header)
				child.layout(0, -child.getMeasuredHeight(), w, 0);
			else if (child == footer)
				child.layout(0, h, w, h + child.getMeasuredHeight());
			else
				child.layout(0, 0, w, h);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Every gesture starts with mode NONE. Once startPull picks a side, returning true takes
		// the rest of the gesture from the content and hands it to onTouchEvent.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			mode = NONE;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && mode == NONE) {
			return startPull(e);
		}
		return mode != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getY();
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == NONE && !startPull(e))
				break;
			// 拉动距离减半，有阻尼感
			int pull = (int) (e.getY() - downY) / 2;
			// A finger 300 px below downY gives pull 150. With a 120 px header that is RELEASE;
			// with a 200 px header it is still PULL.
			if (mode == HEADER) {
				// Clamped at 0, so moving back above the origin only closes the header and never
				// scrolls the other way.
				pull = Math.max(pull, 0);
				scrollTo(0, -pull);
				setState(true, pull >= header.getHeight() ? RELEASE : PULL);
			} else {
				// Upward moves give a negative pull, so the sign is flipped before clamping.
				pull = Math.max(-pull, 0);
				scrollTo(0, pull);
				setState(false, pull >= footer.getHeight() ? RELEASE : PULL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pulled = mode;
			// Cleared before the listener runs, so the next gesture starts fresh whatever the
			// listener does.
			mode = NONE;
			// Only a release while the side is fully out starts a refresh. The listener cannot be
			// null here, because startPull sets HEADER or FOOTER only when that side's listener is
			// set. The side then stays open at its full height until the matching complete call.
			if (pulled == HEADER && headerState == RELEASE) {
				scrollTo(0, -header.getHeight());
				setState(true, REFRESHING);
				headerListener.onHeaderRefresh(this);
			} else if (pulled == FOOTER && footerState == RELEASE) {
				scrollTo(0, footer.getHeight());
				setState(false, REFRESHING);
				footerListener.onFooterRefresh(this);
			} else if (pulled != NONE) {
				scrollTo(0, 0);
			}
			break;
		}
		return true;
	}

	/**
	 * Decides from a move whether a pull starts: down from the content's top (header) or up from
	 * its end (footer), by more than the touch slop, with no refresh running.
	 */
	private boolean startPull(MotionEvent e) {
		View content = getChildAt(0);
		// Child 0 is the header only when there is no XML child. No pull starts while either side
		// is refreshing.
		if (content == header || headerState == REFRESHING || footerState == REFRESHING)
			return false;
		float dy = e.getY() - downY;
		// With the list scrolled part way and the finger moving down, downY follows the finger
		// while the list can still scroll up. Once the list reaches its top, the pull counts only
		// the distance moved after that.
		if (dy > 0 && content.canScrollVertically(-1) || dy < 0 && content.canScrollVertically(1)) {
			// 内容还能滚动：从这里重新计算拉动距离
			downY = e.getY();
			return false;
		}
		// A pull starts only beyond the touch slop, and only for a side that has a listener.
		if (dy > touchSlop && headerListener != null)
			mode = HEADER;
		else if (dy < -touchSlop && footerListener != null)
			mode = FOOTER;
		return mode != NONE;
	}

	/**
	 * Shows a state on the header or the footer: arrow pointing the way to pull (flipped once
	 * releasing would refresh), or the progress bar while refreshing, and the matching label.
	 */
	private void setState(boolean head, int state) {
		// Skipped when unchanged, since onTouchEvent calls it on every move.
		if (state == (head ? headerState : footerState))
			return;
		ImageView image = head ? headerImage : footerImage;
		ProgressBar progress = head ? headerProgress : footerProgress;
		if (head)
			headerState = state;
		else
			footerState = state;
		// 头部：下拉时箭头向下，可释放时向上；底部相反
		image.setImageResource((state == RELEASE) == head ? R.drawable.ic_pulltorefresh_arrow_up
				: R.drawable.ic_pulltorefresh_arrow);
		image.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		(head ? headerText : footerText).setText((head ? HEADER_LABELS : FOOTER_LABELS)[state]);
	}
}
