/*
 * Activity entry point for WeChat callbacks; all handling comes from WXCallbackActivity, and
 * onCreate adds nothing.
 */
package com.valdevik.ymail.seller.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享后回调这个界面
 */

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
    }

}
