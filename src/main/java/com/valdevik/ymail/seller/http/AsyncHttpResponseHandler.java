package com.valdevik.ymail.seller.http;

/**
 * loopj's response handler: onSuccess(String), onSuccess(int,String), onFailure(Throwable,String)
 * and onFinish() run on the looper of the thread that built it.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
