package com.valdevik.ymail.seller.http;

/**
 * loopj's request parameters.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
