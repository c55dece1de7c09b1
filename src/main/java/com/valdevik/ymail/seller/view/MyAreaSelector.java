package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valdevik.ymail.seller.tools.AreaSelector;

/**
 * The area selector (province, city, district) under the name the sign-up and address layouts use.
 */
public class MyAreaSelector extends AreaSelector {

	public MyAreaSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
