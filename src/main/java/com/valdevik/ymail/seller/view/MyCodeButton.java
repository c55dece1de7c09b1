/*
 * Counts down on a button. startTime disables it and a Timer ticks once a second on a background
 * thread, posting the seconds left to a Handler that updates the text and re-enables the button at
 * zero. TIME_OUT and timer are static, so every instance shares one countdown. keepGoing, which
 * both constructors call, resumes ticking when a countdown was left unfinished.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/***
 *验证码按钮，点击后按钮无效，并开始计时，计时完毕后，按钮又重新变为点击效果
 * */
public class MyCodeButton extends Button {
	/**
	 * Seconds left. 60 means idle, so any lower value tells keepGoing that a countdown is in
	 * progress.
	 */
	private static int TIME_OUT = 60;// 倒计时
	private static Timer timer;
	private String defaultText;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the seconds left.
			if (msg.arg1 <= 0) {
				MyCodeButton.this.setText(defaultText);
				MyCodeButton.this.setEnabled(true);
			} else {
				MyCodeButton.this.setText("等待" + " (" + msg.arg1 + ")");
			}
		}
	};

	/**
	 * @param context
	 * @param text 倒计时结束后显示的文字
	 */
	public MyCodeButton(Context context,String text) {
		super(context);
		defaultText=text;
		this.setText(text);
		keepGoing();
	}

	public MyCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultText=this.getText().toString();
		keepGoing();
	}

	public void keepGoing() {
		// Replaces any running timer with a new one that resumes from the current TIME_OUT rather
		// than 60.
		if (TIME_OUT < 60) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			startTime();
		}
	}

	public void reset() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		TIME_OUT = 60;
		MyCodeButton.this.setText(defaultText);
		MyCodeButton.this.setEnabled(true);
	}

	public void startTime() {
		// Does nothing while a timer exists, so repeated calls cannot speed up the count.
		if (timer == null) {
			MyCodeButton.this.setEnabled(false);
			timer = new Timer();
			// With delay 0 and a 1000 ms period the first tick fires at once, so the text shows 59
			// first and reaches 0 about 59 seconds later.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					TIME_OUT--;
					handler.sendMessage(handler.obtainMessage(0, TIME_OUT, 0));
					System.out.println("TIME_OUT=" + TIME_OUT);

					if (TIME_OUT <= 0) {
						// Restores the idle value so keepGoing sees no pending countdown.
						TIME_OUT = 60;
						timer.cancel();
						timer = null;
					}

				}
			}, 0, 1000);
		}

	}
}
