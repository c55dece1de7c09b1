// Temporary, owned by the settings area: the members InforFillFragment calls.
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 省市区选择器
 */
public class MyAreaSelector extends LinearLayout {
	private String mCurrentProviceName = "广东省";
	private String mCurrentCityName = "深圳市";
	private String mCurrentDistrictName = "南山区";

	public MyAreaSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView tv = new TextView(context);
		tv.setText(mCurrentProviceName + mCurrentCityName + mCurrentDistrictName);
		addView(tv);
	}

	public String getmCurrentProviceName() {
		return mCurrentProviceName;
	}

	public String getmCurrentCityName() {
		return mCurrentCityName;
	}

	public String getmCurrentDistrictName() {
		return mCurrentDistrictName;
	}
}
