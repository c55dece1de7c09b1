package com.valdevik.ymail.seller.http;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import android.os.Message;

/**
 * loopj's response handler: onSuccess(String), onSuccess(int,String), onFailure(Throwable,String)
 * and onFinish() run on the looper of the thread that built it.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	/** Handlers with messages on their way: loopj's looper handler holds a handler only weakly, so a collected one loses its callbacks. */
	private static final Set<AsyncHttpResponseHandler> PENDING = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	@Override
	protected void sendMessage(Message msg) {
		PENDING.add(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		if (msg.what == FINISH_MESSAGE) {
			PENDING.remove(this);
		}
		super.handleMessage(msg);
	}
}
