/*
 * Adds a footer that lets the list ask a listener for more rows. When scrolling stops with the
 * last position showing, or the footer content is tapped, startLoadMore calls onLoadMore and sets
 * a loading flag. Further requests are held back until the owner calls stopLoadMore.
 * setPullLoadEnable turns the feature on or off and sets the footer's hint.
 */
package com.valdevik.ymail.seller.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;

/** A list with a "more" footer: reaching the end, or tapping the footer, asks for the next page. */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {
	public interface LoadMoreListViewListener {
		void onLoadMore();
	}

	private LoadMoreListViewListener listener;
	private View footer;
	private TextView hint;
	private ProgressBar progressBar;
	/**
	 * Stays false until setPullLoadEnable(true), so by default nothing is loaded.
	 */
	private boolean enabled;
	/**
	 * Set when onLoadMore is called and cleared only by stopLoadMore, so an owner that never calls
	 * it gets no further page.
	 */
	private boolean loading;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = LayoutInflater.from(context).inflate(R.layout.view_footer, null);
		hint = (TextView) footer.findViewById(R.id.view_footer_hint_textview);
		progressBar = (ProgressBar) footer.findViewById(R.id.view_footer_progressbar);
		footer.findViewById(R.id.view_footer_content).setOnClickListener(this);
		addFooterView(footer);
		setOnScrollListener(this);
	}

	public void setOrderListViewListener(LoadMoreListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		enabled = enable;
		hint.setText(enable ? R.string.footer_hint_normal : R.string.footer_hint_normal1);
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
		// Hides the spinner but leaves the ready hint in place; setPullLoadEnable sets the hint
		// text again.
		loading = false;
		progressBar.setVisibility(View.GONE);
	}

	private void startLoadMore() {
		// Skips when the feature is off, a load is already running, or no listener is set.
		if (!enabled || loading || listener == null)
			return;
		loading = true;
		progressBar.setVisibility(View.VISIBLE);
		hint.setText(R.string.footer_hint_ready);
		listener.onLoadMore();
	}

	@Override
	public void onClick(View v) {
		startLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so count - 1 is the footer's position: this fires once the
		// footer is in view and scrolling has stopped.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
