/*
 * Builds the home screen: a grid of seven entries plus a settings button and three shortcut
 * images. Grid names come from R.array.microshop_item and are passed to ContentAdapter with ICONS.
 * onItemClick maps grid positions 0 to 6 to the same order, and onClick maps the settings and
 * shortcut views. ONSTART is set to 1 in onCreate and 0 in onDestroy, so other code can read
 * whether the home is alive.
 */
package com.valdevik.ymail.seller.activity.microshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.promotion.PromotionManageActivity;
import com.valdevik.ymail.seller.activity.order.OrderManageActivity;
import com.valdevik.ymail.seller.activity.mode.ModeActivity;
import com.valdevik.ymail.seller.activity.product.ProductActivity;
import com.valdevik.ymail.seller.activity.income.IncomeActivity;
import com.valdevik.ymail.seller.activity.setting.SettingActivity;
import com.valdevik.ymail.seller.activity.train.TrainActivity;
import com.valdevik.ymail.seller.activity.visa.VisaActivity;
import com.valdevik.ymail.seller.activity.wallet.WalletActivity;
import com.valdevik.ymail.seller.adpter.microshop.ContentAdapter;

/**
 * The home: a grid of the shop's screens, three shortcuts on top and the settings.
 */
public class MicroShopActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** 1 while the home is running, else 0. */
	public static int ONSTART = 0;
	/** The number of all orders, as the order screen last read it. */
	public static String OrderCount;
	/**
	 * Seven icons in the same order as the grid names and the positions handled in onItemClick.
	 * Reordering one without the others would mismatch labels, icons and targets.
	 */
	private static final int[] ICONS = { R.drawable.icon_micro_content1, R.drawable.icon_micro_content2,
			R.drawable.icon_micro_content3, R.drawable.icon_micro_content4, R.drawable.icon_micro_content5,
			R.drawable.icon_micro_content6, R.drawable.icon_micro_content7 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_microshop);
		// A static flag shared by all instances. Destroying any one instance resets it to 0.
		ONSTART = 1;
		GridView gv_content = (GridView) findViewById(R.id.activity_microshop_gv_content);
		gv_content.setAdapter(new ContentAdapter(this, getResources().getStringArray(R.array.microshop_item), ICONS));
		gv_content.setOnItemClickListener(this);
		findViewById(R.id.activity_microshop_iv_setting).setOnClickListener(this);
		findViewById(R.id.activity_microshop_iv_top1).setOnClickListener(this);
		findViewById(R.id.activity_microshop_iv_top2).setOnClickListener(this);
		findViewById(R.id.activity_microshop_iv_top3).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ONSTART = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_microshop_iv_setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.activity_microshop_iv_top1:
			// The order shortcuts differ only in the TITLENUM extra: 1 and 5 here, and -1 from the
			// grid's first entry.
			startActivity(new Intent(this, OrderManageActivity.class).putExtra("TITLENUM", 1));
			break;
		case R.id.activity_microshop_iv_top2:
			startActivity(new Intent(this, OrderManageActivity.class).putExtra("TITLENUM", 5));
			break;
		case R.id.activity_microshop_iv_top3:
			// The third shortcut opens VisaActivity.
			startActivity(new Intent(this, VisaActivity.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside 0 to 6 do nothing.
		switch (position) {
		case 0:
			startActivity(new Intent(this, OrderManageActivity.class).putExtra("TITLENUM", -1));
			break;
		case 1:
			startActivity(new Intent(this, ProductActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, ModeActivity.class));
			break;
		case 3:
			startActivity(new Intent(this, PromotionManageActivity.class));
			break;
		case 4:
			startActivity(new Intent(this, IncomeActivity.class));
			break;
		case 5:
			startActivity(new Intent(this, WalletActivity.class));
			break;
		case 6:
			startActivity(new Intent(this, TrainActivity.class));
			break;
		}
	}
}
