/*
 * Shows or hides two arrow images beside a horizontal scroller. After setSomeParam supplies a
 * sample item, the arrows and the item count, each scroll and layout works out the content width
 * as item width times count and compares it with the scroll position.
 */
package com.valdevik.ymail.seller.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * A row of equal items that scrolls sideways; the left/right arrows show while there is more to
 * see on that side.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	private View first;
	private ImageView iv_left, iv_right;
	private int count;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(View first, ImageView iv_left, ImageView iv_right, int count, Activity activity) {
		this.first = first;
		this.iv_left = iv_left;
		this.iv_right = iv_right;
		this.count = count;
		showArrows();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showArrows();
	}

	private void showArrows() {
		// Scrolls and layouts before setSomeParam leave the arrows alone.
		if (first == null) {
			return;
		}
		// Every item is taken to be as wide as first; before first is laid out its width is 0,
		// which hides the right arrow.
		int content = first.getWidth() * count;
		iv_left.setVisibility(getScrollX() > 0 ? VISIBLE : INVISIBLE);
		// With items 100 wide, 5 of them and a 320-wide view: at scroll 0 only the right arrow
		// shows, since 320 < 500; at scroll 180 the end is reached and only the left one shows.
		iv_right.setVisibility(getScrollX() + getWidth() < content ? VISIBLE : INVISIBLE);
	}
}
