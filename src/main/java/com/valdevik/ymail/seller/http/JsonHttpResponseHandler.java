package com.valdevik.ymail.seller.http;

/**
 * loopj's JSON response handler.
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
}
