package com.valdevik.ymail.seller.http;

/**
 * loopj's binary response handler.
 */
public class BinaryHttpResponseHandler extends com.loopj.android.http.BinaryHttpResponseHandler {
}
