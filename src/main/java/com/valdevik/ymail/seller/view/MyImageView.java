/*
 * Builds a clickable tile with an icon, a name and an optional second line, all from one inflated
 * layout. setData fills the views and attaches the click listener to the inner layout. When the
 * name matches one of three microshop title strings, setData colours the name and tags the layout
 * with that string, so one shared listener can tell the tiles apart by their tag.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;

public class MyImageView extends LinearLayout {

	/** 视图对象 */
	private View root = null;
	/** 上下文 */
	private Context context = null;
	/** 图标 */
	private ImageView iv_icon = null;
	/** 功能名称 */
	private TextView tv_name = null;
	/** 其他信息 */
	private TextView tv_other = null;
	/** 布局对象 */
	private LinearLayout layout = null;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		root = LayoutInflater.from(context).inflate(R.layout.view_imageview, this, true);
		this.context=context;
		initUI();
	}

	/** 初始化界面 */
	private void initUI() {
		layout = (LinearLayout) root.findViewById(R.id.view_imageview_layout);
		iv_icon = (ImageView) root.findViewById(R.id.view_imageview_iv_icon);//ImageView:充满 控件边框。
		iv_icon.setScaleType(ImageView.ScaleType.FIT_XY);
		tv_name = (TextView) root.findViewById(R.id.view_imageview_tv_name);
		tv_other = (TextView) root.findViewById(R.id.view_imageview_tv_other);
	}

	/** 设置数据 */
	public void setData(int resID, String name, String other,
			OnClickListener onClickListener) {
		// The listener goes on the inner layout, which is also the view tagged below, so the click
		// callback receives the tagged view.
		layout.setOnClickListener(onClickListener);
		iv_icon.setImageResource(resID);
		if (name != null) {
			tv_name.setText(name);
		}
		// A null value leaves this line's visibility and text unchanged.
		if (other != null) {
			tv_other.setVisibility(View.VISIBLE);
			tv_other.setText(other);
		}
		// A null name skips colouring and tagging, and a name matching none of the three strings
		// leaves the colour and tag as they were.
		if (name == null) {
			return;
		}
		if (name.equals(context.getResources().getString(R.string.microshop_top_name1))) {
			tv_name.setTextColor(0xff3f8ae5);
			layout.setTag(context.getResources().getString(R.string.microshop_top_name1));
		}else if(name.equals(context.getResources().getString(R.string.microshop_top_name2))){
			tv_name.setTextColor(0xfff07909);
			layout.setTag(context.getResources().getString(R.string.microshop_top_name2));
		}else if(name.equals(context.getResources().getString(R.string.microshop_top_name3))){
			tv_name.setTextColor(0xff65a71c);
			layout.setTag(context.getResources().getString(R.string.microshop_top_name3));
		}
	}
	/** 获取姓名Text */
	public TextView getNameText(){
		return tv_name;
	}
	/** 获取描述Text */
	public TextView getOtherText(){
		return tv_other;
	}
}
