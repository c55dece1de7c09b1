/*
 * Shows one checkbox per permission label and keeps each row's checked state in an int array
 * parallel to labels. That array is read on every draw and written on every tap, before the
 * callback runs.
 */
package com.valdevik.ymail.seller.adpter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.interfaces.OnCheckBoxsCallBack;

/**
 * The permissions of a group: one checkbox per label; a tap reports the row and its new state.
 */
public class DecentraGroupAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] labels;
	private int[] selects;
	private OnCheckBoxsCallBack onCheckBoxsCallBack;

	public DecentraGroupAdapter(Context context, String[] labels, OnCheckBoxsCallBack onCheckBoxsCallBack) {
		mInflater = LayoutInflater.from(context);
		this.labels = labels;
		// The array starts all zero, so every box is unchecked until setSelects supplies states.
		this.selects = new int[labels.length];
		this.onCheckBoxsCallBack = onCheckBoxsCallBack;
	}

	/** 1 = checked. */
	public void setSelects(int[] selects) {
		// The array is kept by reference, so taps write into the caller's array. It must be at
		// least as long as labels, or getView throws.
		this.selects = selects;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_decentra_group, null);
		}
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.item_decentra_group_checkbox);
		((TextView) convertView.findViewById(R.id.item_decentra_group_tv_name)).setText(labels[position]);
		checkBox.setOnClickListener(null);
		checkBox.setChecked(selects[position] == 1);
		// A new listener is made on each draw and captures this position, so a recycled box
		// reports the row it now shows.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is stored before the callback, so a redraw triggered from the callback
				// shows the new value.
				selects[position] = checkBox.isChecked() ? 1 : 0;
				onCheckBoxsCallBack.onChecked(position, checkBox.isChecked());
			}
		});
		return convertView;
	}
}
