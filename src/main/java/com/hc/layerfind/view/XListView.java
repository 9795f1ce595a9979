/*
 * Extends ListView with a pull-down header and a clickable footer. In onTouchEvent, dragging down
 * while row 0 is visible grows the header; releasing it past PULL_DISTANCE enters the refreshing
 * state and calls onRefresh. Tapping the footer calls onLoadMore. While refreshing or loading is
 * true no new refresh or load starts, so the owner must call stopRefresh or stopLoadMore once its
 * data arrives. The header starts collapsed and the footer hidden until setPullLoadEnable(true).
 */
package com.hc.layerfind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.layerfind.R;

/**
 * 下拉刷新、点击表尾加载更多的列表。表头是列表的第0行，表尾不可选中。
 */
public class XListView extends ListView {
	/** 下拉超过这个距离（像素）松开就刷新 */
	private static final int PULL_DISTANCE = 60;

	/**
	 * onRefresh fires once per release past the threshold, and onLoadMore once per footer tap
	 * while loading more is enabled and idle.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener listener;
	private View headerContent;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerHint;
	private TextView headerTime;
	private View footerContent;
	private ProgressBar footerProgress;
	private TextView footerHint;
	/**
	 * Pull-to-refresh is on by default; load more is off, matching the hidden footer.
	 */
	private boolean pullRefresh = true;
	private boolean pullLoad;
	/**
	 * Both flags block repeat triggers until the matching stop method clears them.
	 */
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 means no finger is being tracked, so the first move after a release counts as zero
	 * distance.
	 */
	private float lastY = -1;
	/**
	 * The header height in pixels during a drag: half of the finger's travel, summed.
	 */
	private int pulled;

	/**
	 * The header row is added with null data and isSelectable false, so it is row 0 and cannot be
	 * picked; setHeaderHeight(0) then collapses it.
	 */
	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) header
				.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header
				.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Adding the header and footer here guarantees they come before any setAdapter call, which
		// older ListView versions require.
		addHeaderView(header, null, false);
		setHeaderHeight(0);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footer
				.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer
				.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer row is not selectable, so taps reach load more only through this listener on
		// its content.
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		footerContent.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Turning refresh off while a refresh is running leaves the header open until stopRefresh.
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		if (!enable && !refreshing) {
			setHeaderHeight(0);
		}
	}

	/**
	 * Only the footer content is shown or hidden; the footer row stays in the adapter either way.
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/**
	 * Does nothing unless a refresh is running; otherwise it restores the arrow and hint and
	 * collapses the header.
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerProgress.setVisibility(View.INVISIBLE);
			headerArrow.setVisibility(View.VISIBLE);
			headerHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderHeight(0);
		}
	}

	/**
	 * The footer stays visible; only its progress bar and hint are reset.
	 */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerProgress.setVisibility(View.INVISIBLE);
			footerHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates keep the distance steady while the growing header moves the
			// list under the finger.
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float delta = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// A drag is handled only at the top and only when it moves down or a pull is already
			// under way; moving back up then shrinks the header, and Math.max stops it at 0.
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (pulled > 0 || delta > 0)) {
				// A press at y=20 followed by moves to 120, 220, 320 and 420 gives deltas of 100
				// each, so pulled goes 50, 100, 150, 200 and passes 60 at the second move, showing
				// the ready hint.
				pulled = Math.max(0, pulled + (int) (delta / 2));
				setHeaderHeight(pulled);
				headerHint.setText(pulled > PULL_DISTANCE
						? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Consuming the move keeps the list from scrolling while the header grows.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// Past the threshold, and only with a listener, the header is held at 60 px with the
			// progress bar showing while onRefresh runs; otherwise a header that is not refreshing
			// collapses.
			if (pulled > PULL_DISTANCE && listener != null) {
				refreshing = true;
				headerArrow.setVisibility(View.INVISIBLE);
				headerProgress.setVisibility(View.VISIBLE);
				headerHint.setText(R.string.xlistview_header_hint_loading);
				setHeaderHeight(PULL_DISTANCE);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			if (pulled > 0) {
				// 松开下拉不算点击列表项
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			// Reset so the next gesture starts from a collapsed pull.
			pulled = 0;
			break;
		}
		// Every event still reaches ListView, so ordinary scrolling and row taps work when no pull
		// took place.
		return super.onTouchEvent(ev);
	}

	/**
	 * Ignored when load more is off, already loading or no listener is set.
	 */
	private void startLoadMore() {
		if (pullLoad && !loading && listener != null) {
			loading = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_header_hint_loading);
			listener.onLoadMore();
		}
	}

	/**
	 * Height 0 also sets GONE, so a collapsed header takes no space; requestLayout makes the new
	 * height take effect.
	 */
	private void setHeaderHeight(int height) {
		headerContent.getLayoutParams().height = height;
		headerContent.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		headerContent.requestLayout();
	}
}
