/*
 * Shows a screen with a back button and an image view, then passes ZENG_URL, the intent's store_id
 * extra and that image view to Zeng's initialization.
 */
package com.valdevik.ymail.seller.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.tools.Zeng;

public class SettingZengActivity extends Activity{
	
	private static final String ZENG_URL = "http://store.example/index.php?act=local&op=index&view=1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_zeng);
		ImageView iv=(ImageView) findViewById(R.id.activty_setting_zeng_iv);
		ImageView iv_back=(ImageView) findViewById(R.id.activity_setting_zeng_iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		// Passed on as it is, including null when the launching intent has no store_id extra.
		String store_id=getIntent().getStringExtra("store_id");
		Zeng.getInstance().initialization(ZENG_URL,store_id,iv);
	}
}
