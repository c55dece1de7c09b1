/*
 * A menu screen: the back image finishes it, and each of four rows starts one settings activity.
 * Only the QR code row passes data, the store_id from the application's session.
 */
package com.valdevik.ymail.seller.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.app.YmailApplication;

/**
 * The settings hub: store info, authentication, sub-accounts and the store's QR code.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewById(R.id.activity_setting_iv_back).setOnClickListener(this);
		findViewById(R.id.activity_setting_layout_info).setOnClickListener(this);
		// Each row is wired to this activity's onClick, which switches on the view id.
		findViewById(R.id.activity_setting_layout_auth).setOnClickListener(this);
		findViewById(R.id.activity_setting_layout_decentra).setOnClickListener(this);
		findViewById(R.id.activity_setting_layout_zeng).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_setting_iv_back:
			finish();
			break;
		case R.id.activity_setting_layout_info:
			startActivity(new Intent(this, SettingInfoActivity.class));
			break;
		case R.id.activity_setting_layout_auth:
			startActivity(new Intent(this, SettingAuthActivity.class));
			break;
		case R.id.activity_setting_layout_decentra:
			startActivity(new Intent(this, SettingDecentraActivity.class));
			break;
		case R.id.activity_setting_layout_zeng:
			// store_id is read when the row is tapped, so the application must already hold a
			// session.
			startActivity(new Intent(this, SettingZengActivity.class).putExtra("store_id",
					((YmailApplication) getApplication()).getSession().getStore_id()));
			break;
		}
	}
}
