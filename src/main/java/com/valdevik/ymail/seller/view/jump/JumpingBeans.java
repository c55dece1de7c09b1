/*
 * Animates trailing dots on a TextView. The constructor saves the current text, then starts an
 * endlessly repeating 0 to 4 animator that rewrites the view as that text plus zero to three dots.
 * The Builder only records the view, and build() starts the animation at once.
 */
package com.valdevik.ymail.seller.view.jump;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Three dots after a TextView's text that appear one after another until stopJumping().
 */
public class JumpingBeans {
	private final TextView textView;
	private final CharSequence text;
	private final ValueAnimator animator = ValueAnimator.ofInt(0, 4);

	private JumpingBeans(TextView textView) {
		this.textView = textView;
		// stopJumping restores this saved text, so text set on the view while the dots run is
		// overwritten.
		this.text = textView.getText();
		animator.setDuration(1200);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The value runs from 0 to 4 over 1.2 s; 4 is capped to 3, so the full three dots
				// hold a little longer before the cycle restarts with none.
				int dots = Math.min(3, (Integer) animation.getAnimatedValue());
				JumpingBeans.this.textView.setText(JumpingBeans.this.text + "...".substring(0, dots));
			}
		});
		animator.start();
	}

	public void stopJumping() {
		animator.cancel();
		textView.setText(text);
	}

	public static class Builder {
		private TextView textView;

		public Builder appendJumpingDots(TextView textView) {
			this.textView = textView;
			return this;
		}

		public JumpingBeans build() {
			// appendJumpingDots must come first, because the constructor reads the text from the
			// recorded view.
			return new JumpingBeans(textView);
		}
	}
}
