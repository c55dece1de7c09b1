/*
 * Shows up to three classify tabs plus a "more" button. setClassifyNames fills the tab titles from
 * the modules' classify names. Tapping a tab reports its fixed index 0–2 to
 * OnClassifyScrollListener, and "more" opens a MySpinnerPop over all modules. onClick uses the
 * listener, dm and modules, so setOnClassifyListener and setClassifyNames must run before the user
 * can tap.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.interfaces.OnClassifyScrollListener;
import com.valdevik.ymail.seller.model.common.Modules;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个分类View
 * 
 * 
 */
public class MyMoreClassifyView extends LinearLayout implements View.OnClickListener {
	private View root = null;
	private Context context;
	private TextView tv_1, tv_2, tv_3; //分类标题
	/**
	 * textviews and layouts are parallel lists: entry i of each is tab i, filled in iniUI in tab
	 * order 1, 2, 3.
	 */
	private List<TextView> textviews = new ArrayList<TextView>();
	private List<LinearLayout> layouts = new ArrayList<LinearLayout>();
	private LinearLayout layout_1, layout_2, layout_3, layout_more;
	private OnClassifyScrollListener onClassifyListener;
	private MySpinnerPop mySpinnerPop;
	private Modules modules;
	private DisplayMetrics dm;

	/** 构造器 */
	public MyMoreClassifyView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		root = LayoutInflater.from(context).inflate(R.layout.view_moreclassify, this, true);
		iniUI();
	}

	/** 初始化多个分类事件 */
	public void setOnClassifyListener(OnClassifyScrollListener onClassifyListener) {
		this.onClassifyListener = onClassifyListener;
	}

	public void setClassifyNames(DisplayMetrics dm, Modules modules) {
		this.dm = dm;
		this.modules = modules;

		//不超过三个
		if (modules.getModules().size() <= 3) {
			layout_more.setVisibility(View.GONE);
			for (int i = 0; i < 3; i++) {
				layouts.get(i).setVisibility(View.VISIBLE);
				layouts.get(i).setOnClickListener(this);
				if (i <= modules.getModules().size() - 1) {
					if (modules.getModules().get(i).getClassifyName() != null) {
						textviews.get(i).setText(modules.getModules().get(i).getClassifyName());
					}
				} else {
					layouts.get(i).setVisibility(View.INVISIBLE);
					layouts.get(i).setOnClickListener(null);
				}

			}
		} else {//三个以上
			// With more than three modules, all three tabs show the first three modules' names and
			// the "more" button gives access to the rest.
			layout_more.setVisibility(View.VISIBLE);
			for (int i = 0; i < layouts.size(); i++) {
				layouts.get(i).setVisibility(View.VISIBLE);
				layouts.get(i).setOnClickListener(this);
				textviews.get(i).setText(modules.getModules().get(i).getClassifyName());
			}
		}
	}

	/** 初始化ui */
	private void iniUI() {
		tv_1 = (TextView) root.findViewById(R.id.view_moreclasify_tv1);
		tv_2 = (TextView) root.findViewById(R.id.view_moreclasify_tv2);
		tv_3 = (TextView) root.findViewById(R.id.view_moreclasify_tv3);
		// Clearing first keeps both lists at exactly three entries.
		textviews.clear();
		textviews.add(tv_1);
		textviews.add(tv_2);
		textviews.add(tv_3);

		layout_1 = (LinearLayout) root.findViewById(R.id.view_moreclasify_layout1);
		layout_1.setOnClickListener(this);
		layout_2 = (LinearLayout) root.findViewById(R.id.view_moreclasify_layout2);
		layout_2.setOnClickListener(this);
		layout_3 = (LinearLayout) root.findViewById(R.id.view_moreclasify_layout3);
		layout_3.setOnClickListener(this);
		layout_more = (LinearLayout) root.findViewById(R.id.view_moreclasify_layout_more);
		layout_more.setOnClickListener(this);
		layouts.clear();
		layouts.add(layout_1);
		layouts.add(layout_2);
		layouts.add(layout_3);
	}

	@Override
	public void onClick(View v) {
		// The listener is called without a null check, so setOnClassifyListener must have been
		// given a non-null listener first.
		switch (v.getId()) {
			case R.id.view_moreclasify_layout1:
				onClassifyListener.onClassifyScrollTo(0);
				break;
			case R.id.view_moreclasify_layout2:
				onClassifyListener.onClassifyScrollTo(1);
				break;
			case R.id.view_moreclasify_layout3:
				onClassifyListener.onClassifyScrollTo(2);
				break;
			case R.id.view_moreclasify_layout_more:
				// A new popup is built on each tap from the dm and modules of the last
				// setClassifyNames call and is anchored below the "more" button.
				mySpinnerPop = new MySpinnerPop(context, dm, modules, onClassifyListener);
				mySpinnerPop.showAsDropDown(layout_more);
				break;
		}
	}

}
