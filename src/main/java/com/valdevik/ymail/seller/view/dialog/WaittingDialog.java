/*
 * Waiting dialog whose text view animates trailing dots while it is visible: the animation starts
 * in onStart and stops in onStop. It also carries a counter that callers can set and decrement.
 */
package com.valdevik.ymail.seller.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.view.jump.JumpingBeans;

public class WaittingDialog extends Dialog {
	private JumpingBeans mJumpingBeans;
	private TextView tv;
	private int count;

	public WaittingDialog(Context context) {
		super(context, R.style.alert_dialog);

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_waitting);
		tv = (TextView) findViewById(R.id.dialog_waitting_tv);
	}

	protected void onStart() {
		super.onStart();
		startJumping();
	}

	public int getCount() {
		return count;
	}

	/**
	 * Pre-decrement returns the new value, so a count of 2 becomes 1 and 1 is returned; nothing
	 * stops it going below zero.
	 */
	public int cutCount() {
		return --count;
	}

	public void setCount(int count) {
		System.out.println("count=" + count);
		this.count = count;
	}

	public void startJumping(){
		mJumpingBeans = new JumpingBeans.Builder()
		.appendJumpingDots(tv).build();
	}
	public void stopJumping(){
		if (mJumpingBeans != null){
			mJumpingBeans.stopJumping();
		}
	}
	
	protected void onStop() {
		super.onStop();
		stopJumping();
		
	}

}
