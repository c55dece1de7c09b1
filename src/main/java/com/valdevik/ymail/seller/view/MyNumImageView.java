/*
 * Shows an icon with a count and a name label, used for order-status counters. setInitIcon picks
 * the label from the icon resource, while the other setters change the image, count or label
 * colour separately.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;

/**
 * 数量view
 * 
 */
public class MyNumImageView extends RelativeLayout {
	private View root = null;
	private ImageView iv_icon;
	private TextView tv_num, tv_name;

	/** 构造器 */
	public MyNumImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		root = LayoutInflater.from(context).inflate(R.layout.view_numimageview, this, true);
		initUI();
	}

	/** 初始化UI */
	private void initUI() {
		iv_icon = (ImageView) root.findViewById(R.id.view_numimageview_iv_content);
		tv_num = (TextView) root.findViewById(R.id.view_numimageview_tv_num);
		tv_name = (TextView) root.findViewById(R.id.view_numimageview_tv_name);
	}

	/**
	 * 设置图标及对应名称
	 */
	public void setInitIcon(int resID) {
		iv_icon.setImageResource(resID);
		if (resID == R.drawable.icon_receive) {
			tv_name.setText("待收货");
		}
		if (resID == R.drawable.icon_unsend) {
			tv_name.setText("待送货");
		}
		if (resID == R.drawable.icon_finish) {
			tv_name.setText("已完成");
		}
		if (resID == R.drawable.icon_unpay) {
			tv_name.setText("待付款");
		}
		if (resID == R.drawable.icon_unget) {
			tv_name.setText("自    提");
		}
		if (resID == R.drawable.icon_refund) {
			tv_name.setText("退    款");
		}
	}

	/** 设置图标 */
	public void setIcon(int resID) {
		iv_icon.setImageResource(resID);
	}

	/** 设置数量 */
	public void setNumText(String num) {
		tv_num.setText(num);
	}

	/** 设置名称颜色 */
	public void setNameTextColor(int color) {
		tv_name.setTextColor(color);
	}
}
